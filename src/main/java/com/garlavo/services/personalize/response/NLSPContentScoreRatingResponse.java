/*
 * Personalize answer holding a string-to-string score map given at construction and handed back as
 * the same reference.
 */
package com.garlavo.services.personalize.response;

import java.util.Map;

public class NLSPContentScoreRatingResponse extends NLSPersonalizeResponse {

    private final Map<String, String> scores;

    public NLSPContentScoreRatingResponse(Map<String, String> scores) {
        this.scores = scores;
    }

    public Map<String, String> getScores() {
        return scores;
    }
}
