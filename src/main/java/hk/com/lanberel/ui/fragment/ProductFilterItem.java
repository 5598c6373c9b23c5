package hk.com.lanberel.ui.fragment;

/**
 * One choice of an order history filter: the label shown and the value filtered on. Items are
 * equal when their values are, and sort by label.
 */
public final class ProductFilterItem implements Comparable<ProductFilterItem> {
    public final String name;
    public final String value;

    public ProductFilterItem(String name, String value) {
        this.name = name == null ? "" : name;
        this.value = value == null ? "" : value;
    }

    @Override
    public int compareTo(ProductFilterItem other) {
        return name.compareTo(other.name);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ProductFilterItem && value.equals(((ProductFilterItem) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
