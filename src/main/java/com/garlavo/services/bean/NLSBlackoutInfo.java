/*
 * Serializable bean with one read-only deny flag, false by default.
 */
package com.garlavo.services.bean;

import java.io.Serializable;

public class NLSBlackoutInfo implements Serializable {

    private boolean deny;

    public boolean isDeny() {
        return deny;
    }
}
