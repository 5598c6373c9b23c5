package callback;

/**
 * A screen told of a UI event from its host.
 */
public interface UiListener {
    void onUiEvent();
}
