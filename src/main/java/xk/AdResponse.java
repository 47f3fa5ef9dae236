package xk;

/**
 * The ad server's reply (also `admodel.ApiResponse`): a result code, a message and the encoded
 * data.
 */
public class AdResponse {
    private Integer resCode;
    private String msg;
    private String data;

    public Integer getResCode() {
        return resCode;
    }

    public void setResCode(Integer resCode) {
        this.resCode = resCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
