package com.garlavo.android.tracking.firebase;

public final class BuildConfig {
}
