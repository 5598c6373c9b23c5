/*
 * Binds dividend records to list rows through ListBaseAdapter, which calls createView to build a
 * row and bindView to fill it. getItemViewType picks between a data row (type 0) and a trailing
 * load-more row (type 1), and getCount and getItem agree on that extra slot. Rows alternate two
 * themed background colours by position, and each takes ten text fields from its Dividend. Both
 * flags are final and the only constructor sets them to false, so every position is type 0 and the
 * stock view is always hidden.
 */
package app.drawer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.models.Dividend;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import app.theme.ThemeColors;
import app.list.ListBaseAdapter;
import app.list.ListViewHolder;

import java.util.List;

public final class DividendAdapter extends ListBaseAdapter {
    /**
     * getCount, getItemViewType and getItem all read this flag to add or recognise the trailing
     * load-more position.
     */
    public final boolean hasLoadMore;
    public final boolean showStockView;


    public DividendAdapter(List items) {
        super(items);
        hasLoadMore = false;
        showStockView = false;
    }

    @Override
    public final View createView(ViewGroup parent, int position) {
        if (getItemViewType(position) == 1) {
            return inflateView(parent, R.layout.list_cn_item_load_more);
        }
        return inflateView(parent, R.layout.list_cn_dividend);
    }

    @Override
    public final void bindView(int position, ListViewHolder holder, Object item) {
        Dividend dividend = (Dividend) item;
        // The load-more row has nothing to bind. Its item is null because getItem returns null for
        // type 1, and casting null to Dividend does not throw.
        if (getItemViewType(position) == 1) {

        } else {

            // Odd positions take cn_news_bg_color and even ones cn_news_highlight_bg_color, which
            // is the reverse of NewsAdapter's ordering.
            if (position % 2 == 1) {
                holder.getRootView().setBackgroundColor(UiHelper.getThemeColor(ExtendedApplication.themedContext,R.attr.cn_news_bg_color));
            } else {
                holder.getRootView().setBackgroundColor(
                        UiHelper.getThemeColor(ExtendedApplication.themedContext,R.attr.cn_news_highlight_bg_color)
                );
            }

            // if show stock view
            if(this.showStockView) {
                holder.findView(R.id.stock_view).setVisibility(View.VISIBLE);

                if (position % 2 == 1) {
                    holder.findView(R.id.stock_view).setBackgroundColor( ThemeColors.current.oddRowColor );
                } else {
                    holder.findView(R.id.stock_view).setBackgroundColor( ThemeColors.current.evenRowColor );
                }


            }else{
                holder.findView(R.id.stock_view).setVisibility(View.GONE);
            }

            ((TextView) holder.findView(R.id.stock_code_textview)).setText(dividend.getStockCode());
            ((TextView) holder.findView(R.id.stock_name_textview)).setText(dividend.getStockName());
            ((TextView)holder.findView(R.id.announceTextView)).setText(dividend.getAnnounce());
            ((TextView) holder.findView(R.id.yearEndedTextView)).setText(dividend.getYearEnded());
            ((TextView) holder.findView(R.id.eventTextView)).setText(dividend.getEvent());
            ((TextView) holder.findView(R.id.typeTextView)).setText(dividend.getType());
            ((TextView) holder.findView(R.id.particularTextView)).setText(dividend.getParticular());
            ((TextView) holder.findView(R.id.bookCloseTextView)).setText(dividend.getBookClose());
            ((TextView) holder.findView(R.id.exDateTextView)).setText(dividend.getEXDate());
            ((TextView) holder.findView(R.id.payableTextView)).setText(dividend.getPayable());

        }
    }

    @Override
    public final Object getItem(int position) {
        // The load-more position lies one past the end of items, so it must return null rather
        // than call items.get. With 5 items and hasLoadMore set, position 5 returns null.
        return (getItemViewType(position) == 1) ? null : (Dividend) items
                .get(position);
    }

    @Override
    public final int getItemViewType(int position) {
        return hasLoadMore ? (position == (getCount() - 1)) ? 1 // 最後一項為加載更多
                : 0 : 0; // 不包含更多
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return super.getCount() + (hasLoadMore ? 1 : 0); // 如果有更多數據，則+1
    }

}
