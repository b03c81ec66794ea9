/*
 * A plain Gson target whose field names must match the JSON keys; a missing key leaves order at 0
 * and the strings null.
 */
package com.solrotra.sdk.oversea.na.user.entity;

/**
 * One float-menu entry from the login answer's float_icon (filled by Gson, snake_case keys).
 * Higher order comes first.
 */
public class MenuItemData {

    private int order;
    private String display_type;
    private String ext_icon;
    private String ext_a_icon;
    private String url;
    private String tag;

    public int getOrder() {
        return order;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public String getExt_icon() {
        return ext_icon;
    }

    public String getExt_a_icon() {
        return ext_a_icon;
    }

    /**
     * Only url and tag have setters; the other fields are set by Gson alone.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
