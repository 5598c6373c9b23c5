package app.defaults;

/**
 * The default target of ResponseHandler's no-argument constructor.
 */
public final class DefaultsHolder {
    public static final DefaultsHolder instance = new DefaultsHolder();
}
