package hk.com.lanberel.xml.model;

/** Holds ListFilter.ListFilterInterface (a member type ListFilter inherits from here). */
public interface ListFilterTypes {
    interface ListFilterInterface {
        boolean accept(Object item);
    }
}
