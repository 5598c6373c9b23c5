/*
 * Receives OkHttp replies and, depending on kind, parses the JSON body into a different target.
 * Kind 0 fills the quote of a market detail activity and passes it to that activity's quote
 * fragment. Kind 1 and the default branch store part of the reply in a DetailHolder and call its
 * update. Kind 4 turns code lists into rows for a related-items fragment, and kind 6 builds a news
 * page that replaces the fragment's list on the main looper. Parsing errors in every branch are
 * printed and swallowed, so a bad reply leaves the target partly updated or unchanged.
 */
package app.handlers;

import android.os.Handler;
import android.os.Looper;

import app.defaults.DefaultsHolder;
import app.detail.DetailHolder;
import app.market.ActionRunnable;
import app.market.NewsFragment;
import app.market.RelatedItemsFragment;
import app.news.NewsHolder;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import format.NumberFormatter;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoRelatedItem;
import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    // kind selects the type of target and the response format handled
    public final class ResponseHandler implements Callback {
        public final int kind;
        public final Object target;

        public ResponseHandler(Object target, int kind) {
            this.kind = kind;
            this.target = target;
        }

        private void ignoreFailure(Call call, IOException iOException) {
        }

        private void skipFailure(Call call, IOException iOException) {
        }

        private void dropFailure(Call call, IOException iOException) {
        }

        private void swallowFailure(Call call, IOException iOException) {
        }

        @Override
        public void onFailure(Call call, IOException iOException) {
            // A failed call only matters for kind 4, where it clears the loading flag; kinds 0 and
            // 1 break and every other kind returns, both doing nothing.
            switch (this.kind) {
                case 0:
                case 1:
                    break;
                case 4:
                    ((RelatedItemsFragment) this.target).loading = false;
                    break;
                default:
                    return;
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            switch (this.kind) {
                case 0: {
                    CNMarketDetailActivity activity = (CNMarketDetailActivity) this.target;
                    if (!response.isSuccessful()) {
                        // Only kind 0 rejects a non-success status, and this IOException leaves
                        // onResponse instead of reaching the catch below.
                        throw new IOException("Unexpected code " + response);
                    }
                    try {
                        // Every step inside this try can throw, and the catch at the end only
                        // prints, so fields set before a failure stay on the quote while later
                        // fields, calculate and the hand-off to the fragment are skipped.
                        JSONObject object = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        // getString throws JSONException when "pt", "sh" or "sz" is missing, which
                        // aborts the whole update.
                        String productType = object.getString("pt");
                        // Only the exact string "Y" sets the flag; "y", "N" or anything else
                        // clears it.
                        activity.quote.isSHHK = "Y".equals(object.getString("sh"));
                        activity.quote.isSZHK = "Y".equals(object.getString("sz"));
                        // Product types S and E both give type 2, W gives 3 and C gives 4; any
                        // other value leaves type unchanged. A quote that is not a Stock throws
                        // ClassCastException here, which the outer catch swallows.
                        if (productType.equals("S")) {
                            ((Stock) activity.quote).type = 2;
                        } else if (productType.equals("E")) {
                            ((Stock) activity.quote).type = 2;
                        } else if (productType.equals("W")) {
                            ((Stock) activity.quote).type = 3;
                        } else if (productType.equals("C")) {
                            ((Stock) activity.quote).type = 4;
                        }
                        activity.quote.p_e = NumberFormatter.readNumber("pe", object);
                        activity.quote.yield = NumberFormatter.readNumber("y", object);
                        Quote quote = activity.quote;
                        String marketCap;
                        // A missing or unformattable "mc" does not stop the update; the market cap
                        // becomes an empty string and parsing continues.
                        try {
                            marketCap = NumberFormatter.formatAmount(object.getString("mc"));
                        } catch (Throwable e) {
                            e.printStackTrace();
                            marketCap = "";
                        }
                        quote.setMarketCap(marketCap);
                        activity.quote.month1Low = NumberFormatter.readNumber("ml", object);
                        activity.quote.month1High = NumberFormatter.readNumber("mh", object);
                        activity.quote.week52Low = NumberFormatter.readNumber("yl", object);
                        activity.quote.week52High = NumberFormatter.readNumber("yh", object);
                        activity.quote.callPrice = NumberFormatter.readNumber("cp", object);
                        activity.quote.e_price = NumberFormatter.readNumber("sp", object);
                        activity.quote.i_v = NumberFormatter.readNumber("iv", object);
                        Quote expiryQuote = activity.quote;
                        int daysToExp;
                        // A missing or non-integer "dte" gives 0 days, for example "12" gives 12
                        // and "" gives 0.
                        try {
                            daysToExp = Integer.parseInt(object.getString("dte"));
                        } catch (Throwable e) {
                            e.printStackTrace();
                            daysToExp = 0;
                        }
                        expiryQuote.daysToExp = daysToExp;
                        Quote iscQuote = activity.quote;
                        long isc;
                        try {
                            // Same fallback for "isc": a missing or non-numeric value is stored as
                            // 0L.
                            isc = Long.parseLong(object.getString("isc"));
                        } catch (Throwable e) {
                            e.printStackTrace();
                            isc = 0L;
                        }
                        iscQuote.isc = isc;
                        activity.quote.egRatio = NumberFormatter.readNumber("eg", object);
                        // calculate runs only after every field above is set, and the fragment
                        // then receives the finished quote.
                        activity.quote.calculate();
                        activity.quoteFragment.setCurrentQuote(activity.quote);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                case 1: {
                    DetailHolder detailHolder = (DetailHolder) this.target;
                    response.isSuccessful();
                    try {
                        // Only the "n" object of the reply is kept; if it is absent, JSONException
                        // skips update and data keeps its old value.
                        detailHolder.data = new JSONObject(new String(response.body().bytes(), "UTF-8")).getJSONObject("n");
                        detailHolder.update(Boolean.TRUE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                case 4: {
                    RelatedItemsFragment relatedItemsFragment = (RelatedItemsFragment) this.target;
                    // The flag is cleared before parsing, so it ends false even when the body
                    // cannot be read.
                    relatedItemsFragment.loading = false;
                    response.isSuccessful();
                    try {
                        JSONObject object = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        // Items are cleared before the type check, so a relatedType other than 3
                        // or 4 returns with an empty list and no UI refresh; type 3 reads key
                        // "204" and type 4 reads "205".
                        relatedItemsFragment.items.clear();
                        int relatedType = relatedItemsFragment.relatedType;
                        String codes;
                        if (relatedType == 3) {
                            codes = RelatedItemsFragment.extractCodes(relatedItemsFragment, object, "204");
                        } else {
                            if (relatedType != 4) {
                                return;
                            }
                            codes = RelatedItemsFragment.extractCodes(relatedItemsFragment, object, "205");
                        }
                        if (codes != null) {
                            ArrayList<String> cCodes = new ArrayList<>();
                            ArrayList<String> pCodes = new ArrayList<>();
                            // each entry ends with a 'c' or 'p' marker
                            for (String code : codes.split(",")) {
                                // The code is the text before the first marker, and 'c' is tested
                                // first, so an entry holding both letters counts as a c code; for
                                // "1234c,5678p,9999" the lists are [1234] and [5678], and "9999"
                                // is dropped.
                                if (code.indexOf('c') != -1) {
                                    cCodes.add(code.substring(0, code.indexOf('c')));
                                } else if (code.indexOf('p') != -1) {
                                    pCodes.add(code.substring(0, code.indexOf('p')));
                                }
                            }
                            cCodes.size();
                            pCodes.size();
                            // three codes of each kind per row
                            for (int i = 0; i < cCodes.size() || i < pCodes.size(); i += 3) {
                                int second = i + 1;
                                int third = i + 2;
                                CoInfoRelatedItem item = new CoInfoRelatedItem(
                                        i < cCodes.size() ? cCodes.get(i) : "",
                                        second < cCodes.size() ? cCodes.get(second) : "",
                                        third < cCodes.size() ? cCodes.get(third) : "",
                                        i < pCodes.size() ? pCodes.get(i) : "",
                                        second < pCodes.size() ? pCodes.get(second) : "",
                                        third < pCodes.size() ? pCodes.get(third) : "");
                                relatedItemsFragment.items.add(item);
                            }
                            relatedItemsFragment.items.size();
                            // The refresh runs on the UI thread after all rows are built; a
                            // detached fragment returns null from getActivity, and the resulting
                            // exception is caught below.
                            relatedItemsFragment.getActivity().runOnUiThread(new ActionRunnable(this, 5));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                case 6: {
                    NewsHolder newsHolder = (NewsHolder) this.target;
                    response.isSuccessful();
                    JSONObject object;
                    try {
                        // On a body that is not valid JSON this branch returns before the loading
                        // flag is cleared.
                        object = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    NewsFragment newsFragment = (NewsFragment) newsHolder.owner;
                    try {
                        // A missing "hlist" throws before loading is cleared, and the catch below
                        // leaves the flag unchanged.
                        JSONArray array = (JSONArray) (newsHolder.headlines = object.getJSONArray("hlist"));
                        newsFragment.loading = false;
                        if (array != null) {
                            // the list shown is replaced on the main looper, with the refresh
                            final ArrayList<News> page = new ArrayList<>();
                            for (int i = 0; i < ((JSONArray) newsHolder.headlines).length(); i++) {
                                // Each headline takes its id, and the time and text of its first
                                // "Hline" entry; if a lookup fails, the News is still added with
                                // only the fields set before the failure.
                                News news = new News();
                                try {
                                    news.setId(((JSONArray) newsHolder.headlines).getJSONObject(i).getString("Id"));
                                    news.setDate(((JSONArray) newsHolder.headlines).getJSONObject(i).getJSONArray("Hline")
                                            .getJSONObject(0).getString("Time"));
                                    news.setTitle(((JSONArray) newsHolder.headlines).getJSONObject(i).getJSONArray("Hline")
                                            .getJSONObject(0).getString("Text"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                page.add(news);
                            }
                            // loadingMore is cleared on the callback thread, before the posted
                            // list swap runs.
                            newsFragment.loadingMore = false;
                            ((JSONArray) newsHolder.headlines).length();
                            boolean loadingMore = newsFragment.loadingMore;
                            // The list swap and ActionRunnable kind 11 run together on the main
                            // looper, so the list is replaced in one step before that runnable
                            // runs.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                newsFragment.newsList.clear();
                                newsFragment.newsList.addAll(page);
                                new ActionRunnable(this, 11).run();
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                default: {
                    DetailHolder detailHolder = (DetailHolder) this.target;
                    response.isSuccessful();
                    try {
                        JSONObject object = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                        // The default branch stores the whole "hlist" array rather than one
                        // object; if the key is missing, update is not called and the owner's
                        // loadingMore is not cleared.
                        detailHolder.data = object.getJSONArray("hlist");
                        detailHolder.update(Boolean.TRUE);
                        ((NewsFragment) detailHolder.owner).loadingMore = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }

        /**
         * Kind 9 matches no case, so its replies go to the default branch and its failures return
         * without any change.
         */
        public ResponseHandler() {
            this.kind = 9;
            this.target = DefaultsHolder.instance;
        }
    }
