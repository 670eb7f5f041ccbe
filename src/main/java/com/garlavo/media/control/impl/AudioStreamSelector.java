/*
 * A Selector that is given the audio streams with a selected index and reports the stream a user
 * picks to its listener.
 */
package com.garlavo.media.control.impl;

import com.garlavo.media.core.DataType.IdLanguage;

import java.util.List;

public interface AudioStreamSelector extends Selector {

    void setAudioStreams(List<IdLanguage> streams, int index);

    void setOnAudioStreamChangeListener(AudioStreamChangeListener listener);

    interface AudioStreamChangeListener {
        void onAudioStreamSelected(IdLanguage stream);
    }
}
