package app.network.auth;

/**
 * String resource sent as the appName header.
 */
public final class StringResIds {
    public static final int stringResId;

    static {
        stringResId = 2131689622;
    }
}
