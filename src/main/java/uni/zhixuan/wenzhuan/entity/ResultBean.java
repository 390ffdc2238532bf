/*
 * Gson target for the server's simplest reply: an Integer status, a message, and a data field that
 * is a plain string, such as a token.
 */
package uni.zhixuan.wenzhuan.entity;

/**
 * Plain answer of the server: a code, a message and, for loginByCode, the token as data.
 */
public class ResultBean {
    private Integer code;
    private String msg;
    private String data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
