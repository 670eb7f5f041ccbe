package com.garlavo.android.chromecast.listener;

import com.garlavo.android.chromecast.provider.CastTrackKeys;

/**
 * Told when the program loaded on the receiver changes; a side is null when nothing was or is loaded.
 */
public interface CastProviderListener {
    void onProviderChanged(CastTrackKeys oldKeys, CastTrackKeys currentKeys);
}
