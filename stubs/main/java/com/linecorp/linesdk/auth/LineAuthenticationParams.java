package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.List;

/**
 * Stand-in for the LINE SDK's com.linecorp.linesdk.auth.LineAuthenticationParams and its Builder:
 * the scopes asked for at login.
 */
public class LineAuthenticationParams {
    final List<Scope> scopes;

    LineAuthenticationParams(List<Scope> scopes) {
        this.scopes = scopes;
    }

    public static class Builder {
        private List<Scope> scopes;

        public Builder scopes(List<Scope> scopes) {
            this.scopes = scopes;
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams(scopes);
        }
    }
}
