/*
 * Record bean with an id and a type, readable only through getters.
 */
package com.garlavo.services.personalize.bean;

public class RecUserRecord {

    private String id;
    private String type;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
