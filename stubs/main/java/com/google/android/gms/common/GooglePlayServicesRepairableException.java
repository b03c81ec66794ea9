// Stand-in for Google Play services' GooglePlayServicesRepairableException (play-services-basement).
package com.google.android.gms.common;

/**
 * Extends Exception directly, with no status code or intent, unlike Play services'
 * UserRecoverableException subclass.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
