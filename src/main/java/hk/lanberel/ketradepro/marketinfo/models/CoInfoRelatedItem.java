package hk.lanberel.ketradepro.marketinfo.models;

/**
 * One row of related warrants or CBBCs: up to three call ('c') codes and three put ('p') codes;
 * an empty string marks an unused slot.
 */
public class CoInfoRelatedItem {
    public final String call1;
    public final String call2;
    public final String call3;
    public final String put1;
    public final String put2;
    public final String put3;

    public CoInfoRelatedItem(String call1, String call2, String call3, String put1, String put2, String put3) {
        this.call1 = call1;
        this.call2 = call2;
        this.call3 = call3;
        this.put1 = put1;
        this.put2 = put2;
        this.put3 = put3;
    }
}
