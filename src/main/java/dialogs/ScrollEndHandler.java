package dialogs;

/**
 * A screen that waits until its content has been scrolled to the end.
 */
public interface ScrollEndHandler {
    void setReachedEnd(boolean reachedEnd);
}
