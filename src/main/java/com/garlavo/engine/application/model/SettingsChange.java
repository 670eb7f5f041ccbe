package com.garlavo.engine.application.model;

/**
 * Tells a settings listener whether the settings are confirmed for the first time or again.
 */
public enum SettingsChange {
    FIRST, UPDATE
}
