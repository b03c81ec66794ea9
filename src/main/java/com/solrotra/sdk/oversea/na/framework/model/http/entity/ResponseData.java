/*
 * Read-only holder of one parsed platform answer; the constructor sets all three fields once and
 * only getters follow.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.entity;

/**
 * The platform server's answer, {code, msg, data}; data is kept as its JSON text.
 */
public class ResponseData {
    private int code;
    private String msg;
    /**
     * Raw text, so each caller parses the payload into whatever type it expects.
     */
    private String data;

    public ResponseData(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
