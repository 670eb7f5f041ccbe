// Stand-in for the Google Cast LaunchOptions (not served): how the receiver application is launched.
package com.google.android.gms.cast;

public class LaunchOptions {
}
