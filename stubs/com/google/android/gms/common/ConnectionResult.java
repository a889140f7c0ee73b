// Stand-in for Google Play services' ConnectionResult (not served by any registry): the result codes of a connection attempt.
package com.google.android.gms.common;

/**
 * Only SUCCESS is defined here.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
