package com.solrotra.sdk.oversea.na.user.entity;

import java.util.List;

/**
 * The mobile area codes the server offers (filled by Gson): the default for the asked country
 * and the list to pick from.
 */
public class MobileAreaCodeData {

    private String default_code;
    private List<AreaCode> list;

    public static class AreaCode {
        private String country;
        private String code;
    }
}
