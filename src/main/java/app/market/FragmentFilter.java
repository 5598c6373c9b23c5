package app.market;

/**
 * A fragment that may take a command from its activity; true means it handled it.
 */
public interface FragmentFilter {
    boolean handleCommand(int cmd, int intVal, Object objVal);
}
