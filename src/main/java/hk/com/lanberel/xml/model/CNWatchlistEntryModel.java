package hk.com.lanberel.xml.model;

/** A watchlist row of the CN watchlist page. */
public class CNWatchlistEntryModel extends WatchlistEntryModel {
}
