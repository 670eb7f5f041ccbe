/*
 * Personalize answer wrapping a list of user records given at construction. The getter returns
 * that same list, so changes to it show through.
 */
package com.garlavo.services.personalize.response;

import com.garlavo.services.personalize.bean.RecUserRecord;

import java.util.List;

public class NLSPAnalyzeRecommendedResponse extends NLSPersonalizeResponse {

    private final List<RecUserRecord> records;

    public NLSPAnalyzeRecommendedResponse(List<RecUserRecord> records) {
        this.records = records;
    }

    public List<RecUserRecord> getRecords() {
        return records;
    }
}
