/*
 * A registrable manager that keeps every lifecycle hook of Manager empty.
 */
package com.garlavo.engine.application.manager;

import com.garlavo.engine.application.Manager;

public class ApplicationManager extends Manager {
}
