package com.garlavo.event.core.application.manager;

/**
 * The name the app registers and its activities use; the same object as AppCastManager.
 */
public class CastManager extends AppCastManager {

    public static CastManager getInstance() {
        return (CastManager) AppCastManager.getInstance();
    }
}
