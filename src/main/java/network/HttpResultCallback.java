package network;

/**
 * The one result callback of an HTTP request (also named http. and httpresult. by callers): the
 * reply body, or a failure message.
 */
public interface HttpResultCallback {

    void onReqSuccess(String result);

    void onReqFailed(String msg);
}
