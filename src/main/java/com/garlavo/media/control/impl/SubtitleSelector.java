/*
 * A Selector given subtitle tracks with a selected index, reporting the subtitle a user picks to
 * its listener.
 */
package com.garlavo.media.control.impl;

import com.garlavo.media.core.DataType.IdLanguage;

import java.util.List;

public interface SubtitleSelector extends Selector {

    void setSubtitles(List<IdLanguage> subtitles, int index);

    void setOnSubtitleChangeListener(SubtitleChangeListener listener);

    interface SubtitleChangeListener {
        void onSubtitleSelected(IdLanguage subtitle);
    }
}
