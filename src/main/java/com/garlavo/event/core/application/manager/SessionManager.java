package com.garlavo.event.core.application.manager;

import com.garlavo.engine.application.Manager;

/**
 * The user's session, registered as "lib.manager.session".
 */
public class SessionManager extends Manager {
}
