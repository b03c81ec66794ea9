/*
 * Gson fills title and content by field name; either stays null when the answer omits it.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

/**
 * What the exit dialog shows, from the init answer ("exit_dialog"): a title and a message.
 */
public class LogoutDialogData {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
