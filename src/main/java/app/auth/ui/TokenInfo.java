package app.auth.ui;

import java.io.Serializable;

/**
 * Immutable holder for a token, its name, how its codes are counted and its counter.
 */
public final class TokenInfo implements Serializable
{
    public final String token;
    public final String name;
    public final OtpType type;
    public final Integer counter;

    public TokenInfo(String token, String name, OtpType type, Integer counter)
    {
        this.token = token;
        this.name = name;
        this.type = type;
        this.counter = counter;
    }
}
