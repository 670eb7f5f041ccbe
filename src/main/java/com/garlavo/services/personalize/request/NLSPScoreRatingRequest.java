/*
 * Request that sends a joined list of ids and reads the reply as a JSON array of scores. The
 * scores are kept as strings, in array order, in an unmodifiable list.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.personalize.response.NLSPScoreRatingResponse;
import com.garlavo.services.util.ParamUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class NLSPScoreRatingRequest extends NLSPersonalizeRequest<NLSPScoreRatingResponse> {

    private String ids;

    public NLSPScoreRatingRequest(String[] ids) {
        this.ids = ParamUtil.join(ids);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // No ids parameter is sent when the joined string is null or empty.
        if (!TextUtils.isEmpty(ids)) {
            params.put("ids", ids);
        }
        return params;
    }

    @Override
    public NLSPScoreRatingResponse parseResponse(String contentString) throws ParserException {
        try {
            JSONArray jsonArray = new JSONArray(contentString);
            List<String> scores = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString turns each element into text, so numeric scores become strings.
                scores.add(jsonArray.optString(i));
            }
            // Wrapped as unmodifiable so that holders of the response cannot add or remove scores.
            return new NLSPScoreRatingResponse(Collections.unmodifiableList(scores));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParserException(e);
        }
    }

    @Override
    public Class<NLSPScoreRatingResponse> getResponseClass() {
        // Returns null; the parseResponse above does not use it.
        return null;
    }

    @Override
    public String toString() {
        return "NLSPScoreRatingRequest{" +
                "ids='" + ids + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70067";
    }

    @Override
    public String getMethodName() {
        return "/rating/score";
    }
}
