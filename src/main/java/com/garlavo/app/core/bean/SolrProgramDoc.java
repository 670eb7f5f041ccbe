/*
 * Read-only value object for a program search result: eight fields with getters, and no setters or
 * constructor arguments. Because it is Serializable, changing its fields changes its serialized
 * form.
 */
package com.garlavo.app.core.bean;

import java.io.Serializable;

/**
 * A program as a search result; the runtime is in seconds.
 */
public class SolrProgramDoc implements Serializable {
    private String pid;
    private String eventId;
    private String programCode;
    private String seoName;
    private String name;
    private String description;
    private String image;
    /**
     * In seconds, so 90 is a minute and a half; it stays 0 when never filled.
     */
    private long runtime;

    public String getPid() {
        return pid;
    }

    public String getEventId() {
        return eventId;
    }

    public String getProgramCode() {
        return programCode;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public long getRuntime() {
        return runtime;
    }
}
