package pin;

/**
 * Host of the pin web page: the page's encrypted pin results go to its callback.
 */
public class PinPageHost {

    public PinCallback pinCallback;
}
