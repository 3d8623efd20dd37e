/*
 * Stand-in for the Crashlytics kit (not served by any registry); see io.fabric.sdk.android.Fabric.
 */
package com.crashlytics.android;

/**
 * Empty here, unlike the real kit class, which has crash-logging methods.
 */
public class Crashlytics {
}
