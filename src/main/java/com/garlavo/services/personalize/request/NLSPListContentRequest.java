/*
 * Request that lists content of one type for a set of ids. The ids array is joined into one string
 * at construction, and each value is sent only when non-empty.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.personalize.response.NLSPListContentResponse;
import com.garlavo.services.util.ParamUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSPListContentRequest extends NLSPersonalizeRequest<NLSPListContentResponse> {

    private String type;
    private String ids;

    public NLSPListContentRequest(String type, String[] ids) {
        this.type = type;
        this.ids = ParamUtil.join(ids);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(ids)) {
            // An empty or null joined string leaves the ids parameter out entirely.
            params.put("ids", ids);
        }
        return params;
    }

    @Override
    public Class<NLSPListContentResponse> getResponseClass() {
        // Returns a real class, so the inherited parseResponse maps the reply onto
        // NLSPListContentResponse with no override here.
        return NLSPListContentResponse.class;
    }

    @Override
    public String toString() {
        return "NLSPListContentRequest{" +
                "type='" + type + '\'' +
                ", ids='" + ids + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70059";
    }

    @Override
    public String getMethodName() {
        return "/content/list";
    }
}
