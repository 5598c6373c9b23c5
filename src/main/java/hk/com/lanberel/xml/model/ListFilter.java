/*
 * Filters lists against an allow-list of codes. accept reads an item's public value field, or
 * failing that its ordertype field, by reflection and checks that code against the list;
 * filterArray copies the accepted items into a new list.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;
import java.util.List;

/** Keeps the list items whose code (public field value or ordertype) is allowed; null allows all. */
public class ListFilter implements ListFilterTypes, ListFilterTypes.ListFilterInterface {

    private final List<String> allowed;

    public ListFilter(List<String> allowed) {
        this.allowed = allowed;
    }

    public static ListFilter getDefault() {
        return new ListFilter(null);
    }

    @Override
    public boolean accept(Object item) {
        return allowed == null || allowed.contains(codeOf(item));
    }

    /**
     * A null items list gives an empty list and a null filter keeps everything; input order is
     * preserved.
     */
    public static <T> ArrayList<T> filterArray(List<T> items, ListFilterInterface filter) {
        ArrayList<T> result = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                if (filter == null || filter.accept(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * A null field value gives "", so the item passes only if "" is allowed. Items with neither
     * field fall back to toString, so a String item is its own code.
     */
    private static String codeOf(Object item) {
        for (String name : new String[]{"value", "ordertype"}) {
            try {
                Object code = item.getClass().getField(name).get(item);
                return code == null ? "" : code.toString();
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return String.valueOf(item);
    }
}
