package com.garlavo.media.control.impl;

/**
 * A control that picks one of the media's options (bitrate, captions, audio, subtitles).
 */
public interface Selector {

    void setOnSelectorChangeListener(OnSelectorChangeListener listener);

    void reset();

    interface OnSelectorChangeListener {
        void onStartSelecting(Selector selector);

        void onFinishSelecting(Selector selector);
    }
}
