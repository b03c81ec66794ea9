package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's com.linecorp.linesdk.LineCredential and its access token.
 */
public class LineCredential {
    private final AccessToken accessToken;

    public LineCredential(String tokenString) {
        accessToken = new AccessToken(tokenString);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * Holds only the token string, while the LINE SDK's LineAccessToken also carries expiry times.
     */
    public static class AccessToken {
        private final String tokenString;

        AccessToken(String tokenString) {
            this.tokenString = tokenString;
        }

        public String getTokenString() {
            return tokenString;
        }
    }
}
