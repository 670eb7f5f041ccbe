/*
 * Read-only holder for four content strings, for programs, categories, games and epg; each is null
 * unless set, since the class declares no setters.
 */
package com.garlavo.event.core.nlservice.bean;

import java.io.Serializable;

public class NLSContent implements Serializable{

    private String programs;

    private String categories;

    private String games;

    private String epg;

    public String getPrograms() {
        return programs;
    }

    public String getCategories() {
        return categories;
    }

    public String getGames() {
        return games;
    }

    public String getEpg() {
        return epg;
    }
}
