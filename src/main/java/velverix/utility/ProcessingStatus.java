package velverix.utility;

/**
 * HTTP-like status of processing: codes below 300 are successes, and a higher code is a worse status.
 */
public class ProcessingStatus {
    protected final int code;
    protected final String text;

    public ProcessingStatus(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        // E.g. 207 succeeds and 404 fails.
        return code < 300;
    }

    @Override
    public String toString() {
        // E.g. "404 object not found".
        return code + " " + text;
    }
}
