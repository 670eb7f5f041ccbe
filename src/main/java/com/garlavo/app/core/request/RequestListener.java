/*
 * Receives one request's outcome: the parsed response, or Volley's error.
 */
package com.garlavo.app.core.request;

import com.android.volley.VolleyError;

public interface RequestListener<T> {
    void onSuccess(T response);

    void onError(VolleyError error);
}
