package garverel.android.requests;

/**
 * Callback receiving the raw response text of the shops request.
 */
public interface ShopsListener {
    void shopsCallback(String response);
}
