package com.garlavo.services.personalize.response;

import java.util.List;

/**
 * The user's list of one type, in its order; each entry is "program-", "game-" or "channel-"
 * followed by the id.
 */
public class NLSPListContentResponse extends NLSPersonalizeResponse {

    private String name;
    private List<String> typeIds;

    public String getName() {
        return name;
    }

    public List<String> getTypeIds() {
        return typeIds;
    }
}
