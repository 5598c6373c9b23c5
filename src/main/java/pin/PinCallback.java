package pin;

/**
 * Receives the PIN the e2ee web page encrypted (its "encryptpin" and "changeencryptpin" links)
 * and the result of a PIN change (its "encryptchangepinresult" link).
 */
public interface PinCallback {
    void onEncryptPin(String encryptedPin);

    void onChangeEncryptPin(String encryptedPin);

    void onChangePinResult(String result);
}
