package com.solrotra.sdk.oversea.na.core.init.entity;

/**
 * What the exit dialog shows, from the init answer ("exit_dialog"): a title, a message and an
 * optional picture that opens a link when tapped.
 */
public class LogoutDialogData {
    private String title;
    private String content;
    private String image_url;
    private String link_url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getLinkUrl() {
        return link_url;
    }
}
