/*
 * A Selector told the detected and the switched caption index, reporting the index a user picks to
 * its listener.
 */
package com.garlavo.media.control.impl;

public interface ClosedCaptionSelector extends Selector {

    void updateDetected(int index);

    void updateSwitched(int index);

    void setOnClosedCaptionChangeListener(ClosedCaptionChangeListener listener);

    interface ClosedCaptionChangeListener {
        void onClosedCaptionSelected(int index);
    }
}
