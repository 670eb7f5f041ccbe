// Stand-in for the Google Cast SessionProvider (not served): a provider of extra session kinds; the stand-in has none.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
