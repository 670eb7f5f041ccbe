/*
 * Operation request that sends a type and a joined list of ids to the favorite set method, with
 * each parameter included only when non-empty.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.util.ParamUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSPSetFavoriteRequest extends NLSPersonalizeOperationRequest {

    private String type;
    private String ids;

    public NLSPSetFavoriteRequest(String type, String[] ids) {
        this.type = type;
        // Ids are joined once here; a null or empty result leaves the ids parameter out of
        // getDefaultParams.
        this.ids = ParamUtil.join(ids);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(ids)) {
            params.put("ids", ids);
        }
        return params;
    }

    @Override
    public String toString() {
        return "NLSPSetFavoriteRequest{" +
                "type='" + type + '\'' +
                ", ids='" + ids + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70068";
    }

    @Override
    public String getMethodName() {
        return "/favorite/set";
    }
}
