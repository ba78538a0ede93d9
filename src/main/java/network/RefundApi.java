package network;

/**
 * Complaint requests: the same client as the history pages, reached under this name.
 */
public class RefundApi extends ApiClient {
}
