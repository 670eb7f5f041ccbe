// Stand-in for the Google Cast ImagePicker (not served): picks the artwork the cast UI shows; the stand-in shows none.
package com.google.android.gms.cast.framework.media;

public class ImagePicker {
}
