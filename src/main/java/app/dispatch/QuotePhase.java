package app.dispatch;

/** Quote phase marker passed along with streamed data; only the default phase is used. */
public enum QuotePhase {
    DEFAULT
}
