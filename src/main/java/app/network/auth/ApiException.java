/*
 * Unchecked exception carrying an API error code, a message and the raw response JSON. getMessage
 * returns the stored msg, which is also passed to the superclass.
 */
package app.network.auth;

public final class ApiException extends RuntimeException {
    private final int code;
    private final String msg;
    private final String json;

    public ApiException(int code, String msg, String json) {
        super(msg);
        this.code = code;
        this.msg = msg;
        this.json = json;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
