/*
 * A Selector given bitrates with a selected index and a filter that decides which ones are
 * offered; its listener hears of a picked bitrate or a picked bandwidth range from min to max.
 */
package com.garlavo.media.control.impl;

import com.garlavo.media.core.DataType.IdBitrate;

import java.util.List;

public interface BitrateSelector extends Selector {

    void setBitrate(int id);

    void setBitrateFilter(BitrateFilter filter);

    void setBitrates(List<IdBitrate> bitrates, int index);

    void setOnBitrateChangeListener(BitrateChangeListener listener);

    /**
     * Decides which bitrates are offered.
     */
    interface BitrateFilter {
        boolean accept(IdBitrate bitrate);
    }

    interface BitrateChangeListener {
        void onBitrateSelected(IdBitrate bitrate);

        void onBandwidthRangeSelected(int min, int max);
    }
}
