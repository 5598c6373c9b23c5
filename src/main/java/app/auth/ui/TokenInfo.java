package app.auth.ui;

import java.io.Serializable;

/**
 * Immutable holder for a token, its name, its manager and its index.
 */
public final class TokenInfo implements Serializable
{
    public final String token;
    public final String name;
    public final TokenManager manager;
    public final Integer index;

    public TokenInfo(String token, String name, TokenManager manager, Integer index)
    {
        this.token = token;
        this.name = name;
        this.manager = manager;
        this.index = index;
    }
}
