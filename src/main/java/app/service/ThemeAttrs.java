/*
 * Abstract holder of one public array of twelve attribute ids, read through the class since it
 * cannot be instantiated.
 */
package app.service;

/*
 * Attribute resource ids of a styleable.
 */

public abstract class ThemeAttrs {
    public static final int[] attributeIds = new int[]{
            2130968641, 2130969478, 2130969561, 2130969562, 2130969563
            , 2130969758, 2130969934, 2130969936, 2130969952
            , 2130970127, 2130970128, 2130970229
    };
}
