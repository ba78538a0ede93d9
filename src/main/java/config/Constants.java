package config;

/**
 * Request keys, actions, row texts and colours shared by the history screen and its requests.
 */
public class Constants {

    // The server's address; a run or test points it at its own server with -Dserver.url=...
    public static String SERVER_URL = System.getProperty("server.url", "http://localhost:8080/");

    public static final String LOAD_HISTORY_ACTION = "history";
    public static final String SEND_COMPLAINT_ACTION = "complaint";
    public static final String HISTORY_TYPE = "ALL";

    public static final String SESSION_TOKEN_KEY = "session_token";
    public static final String COUNT_KEY = "count";
    public static final String TYPE_KEY = "type";
    public static final String MERCHANT_ID_KEY = "merchant_id";
    public static final String TERMINAL_ID_KEY = "terminal_id";
    public static final String BRANCH_ID_KEY = "branch_id";
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String TRANSACTION_ID_KEY = "tran_id";
    public static final String REMARK_KEY = "remark";
    public static final String SOURCE_KEY = "source";
    public static final String SOURCE_VALUE = "android";

    // Any non-empty page is appended.
    public static final int MIN_HISTORY_SIZE = 1;
    // Cleared when the server answers that no rows are left.
    public static boolean HAS_MORE_PAGES = true;

    public static final String STATUS_SUCCESS = "SUCCESS";
    public static final String STATUS_PENDING = "PENDING";
    public static final String STATUS_FAILED = "FAILED";
    public static final String STATUS_INITIATED = "INITIATED";
    public static final String STATUS_REVERSED = "REVERSED";

    public static final String SUCCESS_COLOR = "#009900";
    public static final String PENDING_COLOR = "#FF8C00";
    public static final String FAILED_COLOR = "#FF1616";

    public static final String CURRENCY_SYMBOL = "\u20B9";
    public static final String POSITIVE_SUFFIX = " Cr";
    public static final String NEGATIVE_SUFFIX = " Dr";
    // The server's value for a row that has no time.
    public static final String NULL_TIMESTAMP = "0000-00-00T00:00:00";
}
