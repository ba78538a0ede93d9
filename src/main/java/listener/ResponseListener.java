package listener;

/**
 * Receives a server reply on the main thread: its code and its message.
 */
public interface ResponseListener {

    void onResponse(String response, String message);
}
