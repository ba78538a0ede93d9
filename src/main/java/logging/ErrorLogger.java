package logging;

import android.util.Log;

/**
 * Writes caught exceptions to the log under the tag last set.
 */
public class ErrorLogger {

    private static final ErrorLogger instance = new ErrorLogger();
    private String tag = "ErrorLogger";

    public static ErrorLogger getInstance() {
        return instance;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void logException(Exception exception) {
        Log.e(tag, String.valueOf(exception.getMessage()), exception);
    }
}
