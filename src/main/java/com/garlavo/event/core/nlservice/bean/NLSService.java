/*
 * Read-only holder for two service strings, personalization and drmlp, each null unless set.
 */
package com.garlavo.event.core.nlservice.bean;

import java.io.Serializable;

public class NLSService implements Serializable {
    private String personalization;
    private String drmlp;

    public String getPersonalization() {
        return personalization;
    }

    public String getDrmlp() {
        return drmlp;
    }
}
