package d7;

/**
 * How a TabPagerFragment draws its tab bar: titles only, or titles with icons.
 */
public enum TabbarMode {
    TEXT,
    TEXT_IMAGE
}
