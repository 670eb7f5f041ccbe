/*
 * Read-only holder for a quality-of-service value and two analytics strings; with no setters, each
 * field stays null unless filled from outside.
 */
package com.garlavo.event.core.nlservice.bean;

import java.io.Serializable;

public class NLSAnalytics implements Serializable {
    private String qos;

    private String analytics1;

    private String analytics2;

    public String getQos() {
        return qos;
    }

    public String getAnalytics1() {
        return analytics1;
    }

    public String getAnalytics2() {
        return analytics2;
    }
}
