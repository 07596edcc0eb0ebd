/*
 * Callbacks for request results: raw response text, or no network connection.
 */
package garverel.android.requests;

public interface MyListener {
    void connectionFailed();
    void requestCallback(String response);
}
