/*
 * A Manager subclass that adds no members of its own.
 */
package com.garlavo.app.core.application.manager;

import com.garlavo.engine.application.Manager;

public class MediaManager extends Manager {
}
