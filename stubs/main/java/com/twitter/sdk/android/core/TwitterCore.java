package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterCore and its session manager:
 * holds the auth config given to Twitter.initialize and the active (signed-in) session, in memory.
 */
public class TwitterCore {
    private static TwitterCore instance;

    private final TwitterAuthConfig authConfig;
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    private TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    /** Throws IllegalStateException when Twitter has not been initialized. */
    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore(Twitter.getConfig().authConfig);
        }
        return instance;
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public static class SessionManager<T> {
        private T activeSession;

        public T getActiveSession() {
            return activeSession;
        }

        public void setActiveSession(T session) {
            activeSession = session;
        }
    }
}
