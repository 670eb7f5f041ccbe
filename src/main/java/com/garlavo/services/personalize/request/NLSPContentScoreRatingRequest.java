/*
 * Request that sends a start time and an optional end time, and reads the reply as a flat JSON
 * object whose values are all turned into strings in a map.
 */
package com.garlavo.services.personalize.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.personalize.response.NLSPContentScoreRatingResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NLSPContentScoreRatingRequest extends NLSPersonalizeRequest<NLSPContentScoreRatingResponse> {

    private long startTime;
    /**
     * Stays 0 until setEndTime is called; because it is a long, an unset value cannot be told
     * apart from an explicit zero.
     */
    private long endTime;

    public NLSPContentScoreRatingRequest(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        params.put("startTime", String.valueOf(startTime));
        // endTime is only sent when it is not before startTime
        if (endTime >= startTime) {
            params.put("endTime", String.valueOf(endTime));
        }
        return params;
    }

    @Override
    public NLSPContentScoreRatingResponse parseResponse(String contentString) throws ParserException {
        try {
            // The body must be a JSON object; anything else is printed and rethrown as
            // ParserException.
            JSONObject object = new JSONObject(contentString);
            Map<String, String> map = new HashMap<>();
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString renders non-string values as their text, so numbers and nested objects
                // arrive as strings too.
                map.put(key, object.optString(key));
            }
            return new NLSPContentScoreRatingResponse(map);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParserException(e);
        }
    }

    @Override
    public String getCode() {
        return "70051";
    }

    @Override
    public String getMethodName() {
        return "/rating/contentscore";
    }

    @Override
    public Class<NLSPContentScoreRatingResponse> getResponseClass() {
        // Returns null because parseResponse above builds the response without it.
        return null;
    }

    @Override
    public String toString() {
        return "NLSPContentScoreRatingRequest{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
