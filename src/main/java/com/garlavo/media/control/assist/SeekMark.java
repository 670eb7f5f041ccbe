package com.garlavo.media.control.assist;

/**
 * A point of the media (ms) marked on the seek bar, such as a chapter or an ad break.
 */
public class SeekMark {
    public final long position;

    public SeekMark(long position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SeekMark && ((SeekMark) o).position == position;
    }

    @Override
    public int hashCode() {
        return (int) (position ^ (position >>> 32));
    }
}
