package request;

import qs.ReportCallback;

/**
 * A report callback that also carries the url and the encoded parameter of the post it answers
 * (set by HttpRequestManager.post). Also serves the callers of jy.UrlParamRequest.
 */
public abstract class UrlParamRequest<T> implements ReportCallback<T> {
    private String url;
    private String param;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public void onReqFailed(String msg) {
        onFailure(msg + " (" + url + ", " + (param == null ? 0 : param.length()) + " chars)");
    }
}
