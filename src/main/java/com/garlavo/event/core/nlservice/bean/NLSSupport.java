/*
 * Read-only holder for the support strings email, chat, url, tos and privacy. Each is exposed by a
 * getter and is null unless set, since the class declares no setters.
 */
package com.garlavo.event.core.nlservice.bean;

import java.io.Serializable;

public class NLSSupport implements Serializable {
    private String email;

    private String chat;

    private String url;

    private String tos;

    private String privacy;

    public String getEmail() {
        return email;
    }

    public String getChat() {
        return chat;
    }

    public String getUrl() {
        return url;
    }

    public String getTos() {
        return tos;
    }

    public String getPrivacy() {
        return privacy;
    }
}
