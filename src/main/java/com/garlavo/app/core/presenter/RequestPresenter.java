package com.garlavo.app.core.presenter;

import com.android.volley.Request;

/**
 * A presenter with one request at a time: a new one or destroy cancels the one before.
 */
abstract class RequestPresenter {

    protected Request request;

    public void cancel() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public void destroy() {
        cancel();
    }
}
