/*
 * Request that sends a type and an optional id and turns a JSON array reply into a list of
 * RecUserRecord objects wrapped in a response. The type is handed to the parent through setType in
 * the constructor, and the id is added on top of the parent's default params.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.personalize.bean.RecUserRecord;
import com.garlavo.services.personalize.response.NLSPAnalyzeRecommendedResponse;
import com.garlavo.services.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class NLSPAnalyzeRecommendedRequest extends NLSPGetUserRecordRequest<NLSPAnalyzeRecommendedResponse> {

    private String id;

    public NLSPAnalyzeRecommendedRequest(String type) {
        setType(type);
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public NLSPAnalyzeRecommendedResponse parseResponse(String contentString) throws ParserException {
        try {
            // The whole body must be a JSON array; any other text throws JSONException, which is
            // printed and rethrown as ParserException.
            JSONArray jsonArray = new JSONArray(contentString);
            List<RecUserRecord> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is taken in its string form and parsed on its own. Elements that
                // parse to null are dropped, so the list can be shorter than the array.
                RecUserRecord recUserRecord = ResponseParser.parse(jsonArray.optString(i), RecUserRecord.class);
                if (recUserRecord != null) {
                    list.add(recUserRecord);
                }
            }
            return new NLSPAnalyzeRecommendedResponse(list);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParserException(e);
        }
    }

    @Override
    public Class<NLSPAnalyzeRecommendedResponse> getResponseClass() {
        // Returns null; parseResponse here parses the body itself rather than through a response
        // class.
        return null;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> map = super.getDefaultParams();
        // Leaves the parent's map untouched when id is null or empty.
        if (!TextUtils.isEmpty(id)) {
            map.put("id", id);
        }
        return map;
    }

    @Override
    public String toString() {
        return "NLSPAnalyzeRecommendedRequest{" +
                "id='" + id + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70050";
    }

    @Override
    public String getMethodName() {
        return "/recommended/analyze";
    }
}
