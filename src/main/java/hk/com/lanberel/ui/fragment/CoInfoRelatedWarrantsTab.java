package hk.com.lanberel.ui.fragment;

/**
 * The related warrants (type 3) or related CBBCs (type 4) page of the company information host.
 */
public final class CoInfoRelatedWarrantsTab extends RelatedInfoFragment {

    public CoInfoRelatedWarrantsTab() {
    }
}
