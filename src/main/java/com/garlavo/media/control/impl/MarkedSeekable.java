/*
 * A seek control whose marks are set as a list, cleared, or added and removed one by one, with a
 * CommonMarkerSeekBar.MarkFactory set through setMarkFactory.
 */
package com.garlavo.media.control.impl;

import com.garlavo.media.control.assist.SeekMark;

import java.util.List;

/**
 * A seek control that shows marks.
 */
public interface MarkedSeekable {
    void setMarkList(List<SeekMark> marks);

    void clearMarks();

    void addMark(SeekMark mark);

    void removeMark(SeekMark mark);

    void setMarkFactory(CommonMarkerSeekBar.MarkFactory factory);
}
