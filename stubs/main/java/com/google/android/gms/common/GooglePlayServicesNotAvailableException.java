// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (play-services-basement).
package com.google.android.gms.common;

/**
 * Has no error code here, unlike Play services' exception, which takes and holds one.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
