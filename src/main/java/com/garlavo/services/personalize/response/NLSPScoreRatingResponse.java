/*
 * Personalize answer holding a list of score strings, kept and returned as the same list.
 */
package com.garlavo.services.personalize.response;

import java.util.List;

public class NLSPScoreRatingResponse extends NLSPersonalizeResponse {

    private final List<String> scores;

    public NLSPScoreRatingResponse(List<String> scores) {
        this.scores = scores;
    }

    public List<String> getScores() {
        return scores;
    }
}
