/*
 * A lazily created singleton with no fields beyond its instance. Each method builds a new
 * parameter map and hands it to UserApiUtils.post with the caller's RastarCallback, so the answers
 * follow that helper's code, message and data.
 */
package com.solrotra.sdk.oversea.na.module.translate;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's translation service: translate a text, detect a text's language, list the
 * languages it knows. Each answers the server's code, message and data (JSON); a request that
 * fails answers 400.
 */
public class TranslateManager {
    private static TranslateManager instance;

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized TranslateManager getInstance() {
        if (instance == null) {
            instance = new TranslateManager();
        }
        return instance;
    }

    /**
     * langCode may be empty to let the server detect the source language.
     */
    public void translateText(String text, String langCode, String targetLangCode, RastarCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("text", text);
        // Sent even when empty, so the request always carries the source key.
        params.put("source", langCode);
        params.put("target", targetLangCode);
        UserApiUtils.post(ApiUrl.API_TRANSLATE, params, callback);
    }

    public void detectTextLanguage(String text, RastarCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("text", text);
        // Only the text is sent; the detected language comes back in the callback's data.
        UserApiUtils.post(ApiUrl.API_DETECT_LANGUAGE, params, callback);
    }

    public void getSupportedLanguage(RastarCallback callback) {
        // An empty map rather than null, so the request carries no parameters of its own.
        UserApiUtils.post(ApiUrl.API_SUPPORT_LANGUAGE, new HashMap<String, String>(), callback);
    }
}
