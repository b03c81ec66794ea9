package com.solrotra.sdk.oversea.na.api;

/**
 * One result of an SDK call: its code, the data (JSON or plain text) and a message.
 */
public class RastarResult {
    public int code;
    public String data;
    public String msg;

    public RastarResult(int code, String data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    /**
     * Hands a new result to the callback; a null callback is skipped.
     */
    public static void onResult(RastarCallback callback, int code, String msg, String data) {
        if (callback != null) {
            callback.onResult(new RastarResult(code, data, msg));
        }
    }

    @Override
    public String toString() {
        return "RastarResult{code=" + code + ", data='" + data + "', msg='" + msg + "'}";
    }
}
