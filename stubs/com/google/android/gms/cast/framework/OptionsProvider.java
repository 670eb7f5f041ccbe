// Stand-in for the Google Cast OptionsProvider (not served): the app class, named in the manifest meta-data, that supplies CastOptions.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
