/*
 * Keeps one controller for the process, made by the first init call, so getInstance returns null
 * before init; the volume is the music stream's index divided by its maximum, and setVolume scales
 * back and rounds.
 */
package com.garlavo.media.control.assist;

import android.content.Context;
import android.media.AudioManager;

/**
 * Music stream volume as a fraction 0..1.
 */
public class VolumeController {

    private static VolumeController instance;

    private final AudioManager audioManager;

    private VolumeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new VolumeController(context.getApplicationContext());
        }
    }

    public static VolumeController getInstance() {
        return instance;
    }

    public float getVolume() {
        return (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(float volume, boolean showUi) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // With a maximum of 15, 0.5 gives round(7.5) = 8; FLAG_SHOW_UI shows the system volume
        // panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max),
                showUi ? AudioManager.FLAG_SHOW_UI : 0);
    }
}
