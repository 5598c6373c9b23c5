package common;

/**
 * Position of the environment setting in the switch over environments: 0 ST, 1 UAT,
 * 2 production, 3 QA.
 */
public final class EnvironmentIndex {

    public static int ordinal(int environment) {
        return environment;
    }
}
