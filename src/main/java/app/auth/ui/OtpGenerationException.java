package app.auth.ui;

/** A one-time code could not be computed for an account. */
public final class OtpGenerationException extends Exception {
    public OtpGenerationException(String message) {
        super(message);
    }

    public OtpGenerationException(String message, Throwable cause) {
        super(message, cause);
    }
}
