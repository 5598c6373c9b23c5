package pin;

/**
 * Receives the PIN the e2ee web page encrypted (its "encryptpin" and "changeencryptpin" links).
 */
public interface PinCallback {
    void onEncryptPin(String encryptedPin);

    void onChangeEncryptPin(String encryptedPin);
}
