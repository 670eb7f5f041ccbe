/*
 * Abstract base for delete operation requests that send a type and a joined id list, each only
 * when non-empty. Because it is abstract, only a concrete subclass can be sent.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.util.ParamUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class NLSPDeleteUserRecordRequest extends NLSPersonalizeOperationRequest {

    private String type;
    private String id;

    public NLSPDeleteUserRecordRequest(String type, String[] ids) {
        this.type = type;
        // The ids array is joined once at construction, so later changes to the array are not
        // seen.
        this.id = ParamUtil.join(ids);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        return params;
    }

    @Override
    public String toString() {
        return "NLSPDeleteUserRecordRequest{" +
                "type='" + type + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
