/*
 * One-method callback that receives a selected MenuItem.
 */
package com.garlavo.app.core.listener;

import com.garlavo.engine.application.data.MenuItem;

public interface MenuSelectListener {
    void onMenuSelected(MenuItem item);
}
