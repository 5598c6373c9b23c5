package app.news;

import app.market.NewsFragment;

/**
 * Target of ResponseHandler kind 6 (first page of headlines): owner gets the parsed rows,
 * fragment is redrawn afterwards, headlines keeps the raw "hlist" array.
 */
public final class NewsHolder {
    public final NewsFragment owner;
    public final NewsFragment fragment;
    public Object headlines;

    public NewsHolder(NewsFragment fragment) {
        this.owner = fragment;
        this.fragment = fragment;
    }
}
