package com.solrotra.sdk.oversea.na.user.entity;

/**
 * The mobile area codes the server offers, as RastarSdkCore keeps them (read with Gson). Nothing
 * in the SDK reads its fields, so it names none.
 */
public class MobileAreaCodeData {
}
