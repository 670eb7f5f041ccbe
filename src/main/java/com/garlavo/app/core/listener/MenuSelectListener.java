package com.garlavo.app.core.listener;

import com.garlavo.engine.application.data.MenuItem2;

public interface MenuSelectListener {
    void onMenuSelected(MenuItem2 item);
}
