package com.garlavo.event.core;

public final class BuildConfig {
}
