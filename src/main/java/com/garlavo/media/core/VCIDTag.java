/*
 * Immutable value of four strings whose equality and hash code cover all four fields, so equal
 * tags behave alike in hash-based collections.
 */
package com.garlavo.media.core;

import android.text.TextUtils;

/**
 * One timed-metadata tag: name, type, data and status, as read from an ID3 payload.
 */
public class VCIDTag {
    public final String name;
    public final String type;
    public final String data;
    public final String status;

    public VCIDTag(String name, String type, String data, String status) {
        this.name = name;
        this.type = type;
        this.data = data;
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VCIDTag)) {
            return false;
        }
        VCIDTag tag = (VCIDTag) o;
        // TextUtils.equals counts two nulls as equal, so tags that lack the same fields still
        // match, and hashCode below uses the same four fields.
        return TextUtils.equals(name, tag.name) && TextUtils.equals(type, tag.type)
                && TextUtils.equals(data, tag.data) && TextUtils.equals(status, tag.status);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[]{name, type, data, status});
    }
}
