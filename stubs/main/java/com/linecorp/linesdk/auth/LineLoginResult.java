package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

/**
 * Stand-in for the LINE SDK's com.linecorp.linesdk.auth.LineLoginResult: the outcome of a login,
 * with the credential and profile on success and the error text otherwise.
 */
public class LineLoginResult {
    /** Stands in for the SDK's response codes. */
    public enum ResponseCode {
        /**
         * Only three of the LINE SDK's codes; the SDK also has SERVER_ERROR, NETWORK_ERROR and
         * AUTHENTICATION_AGENT_ERROR.
         */
        SUCCESS, CANCEL, INTERNAL_ERROR
    }

    private final ResponseCode responseCode;
    private final LineCredential lineCredential;
    private final LineProfile lineProfile;
    private final String errorData;

    LineLoginResult(ResponseCode responseCode, LineCredential lineCredential, LineProfile lineProfile, String errorData) {
        this.responseCode = responseCode;
        this.lineCredential = lineCredential;
        this.lineProfile = lineProfile;
        this.errorData = errorData == null ? "" : errorData;
    }

    public ResponseCode getResponseCode() {
        return responseCode;
    }

    public LineCredential getLineCredential() {
        return lineCredential;
    }

    public LineProfile getLineProfile() {
        return lineProfile;
    }

    public String getErrorData() {
        return errorData;
    }
}
