package app.market;

/**
 * Target of the quote page's menu (DialogClickListener default kind), which opens the company
 * pages for owner's current quote.
 */
public final class QuoteHolder {
    public final QuoteFragment owner;

    public QuoteHolder(QuoteFragment owner) {
        this.owner = owner;
    }
}
