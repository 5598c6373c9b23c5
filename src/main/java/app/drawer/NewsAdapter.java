/*
 * Binds news headlines and dates to alternating-colour list rows through ListBaseAdapter's
 * createView and bindView. When the public hasLoadMore flag is set, getCount adds one trailing
 * position. getItemViewType marks that position as type 1, which gets the load-more layout and a
 * null item.
 */
package app.drawer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import app.list.ListBaseAdapter;
import app.list.ListViewHolder;

import java.util.List;

public final class NewsAdapter extends ListBaseAdapter {
    /** 是否显示 加载更多 条目 */
    public boolean hasLoadMore;

    public NewsAdapter(List items) {
        super(items);
    }

    @Override
    public final View createView(ViewGroup parent, int position) {
        if (getItemViewType(position) == 1) {
            return inflateView(parent, R.layout.list_cn_item_load_more);
        }
        return inflateView(parent, R.layout.list_cn_item_news);
    }

    @Override
    public final void bindView(int position, ListViewHolder holder, Object item) {
        News news = (News) item;
        // Nothing is bound on the load-more row, where news is null and goes unused.
        if (getItemViewType(position) == 1) {

        } else {

            // Odd positions use the highlight colour and even ones the plain background, so the
            // first row is plain.
            if (position % 2 == 1) {
                holder.getRootView().setBackgroundColor(UiHelper.getThemeColor(ExtendedApplication.themedContext,R.attr.cn_news_highlight_bg_color));
            } else {
                holder.getRootView().setBackgroundColor(
                        UiHelper.getThemeColor(ExtendedApplication.themedContext,R.attr.cn_news_bg_color)
                );
            }

            ((TextView) holder.findView(R.id.textview)).setText(news.getTitle());
            ((TextView) holder.findView(R.id.date_textview)).setText(news.getDate());

        }
    }

    @Override
    public final Object getItem(int position) {
        // The extra load-more position lies past the end of items. With 10 items and hasLoadMore
        // set, position 10 returns null instead of reaching items.get.
        return (getItemViewType(position) == 1) ? null : (News) items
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
