package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's com.linecorp.linesdk.LineProfile: the signed-in user's profile.
 */
public class LineProfile {
    private final String displayName;

    public LineProfile(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
