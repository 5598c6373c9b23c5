package tasks;

/**
 * Marker for callbacks that take part in a task's result; it declares no methods.
 */
public interface SuccessListener {
}
