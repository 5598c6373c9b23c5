package global;

/**
 * The app-wide singleton the screens touch when they start.
 */
public final class AGlobal {

    private static final AGlobal aGlobal = new AGlobal();

    private AGlobal() {
    }

    public static AGlobal getAGlobal() {
        return aGlobal;
    }
}
