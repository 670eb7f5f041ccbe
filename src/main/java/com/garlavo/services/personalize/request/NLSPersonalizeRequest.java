/*
 * Abstract base for the personalize requests. It adds an optional token and then each subclass's
 * default params before the base request builds its parameters. By default it parses replies into
 * the class given by getResponseClass, and isUsePost returns false.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSBaseRequest;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.services.util.ResponseParser;

import java.util.Map;

public abstract class NLSPersonalizeRequest<T extends NLSPersonalizeResponse> extends NLSBaseRequest<T> {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    protected String getToken() {
        return token;
    }

    @Override
    public Map<String, String> getRequestParams() {
        // The token goes in only when non-empty, and always before the subclass params are added.
        if (!TextUtils.isEmpty(token)) {
            putParam("token", token);
        }
        putParams(getDefaultParams());
        return super.getRequestParams();
    }

    @Override
    public T parseResponse(String contentString) throws ParserException {
        // Subclasses whose getResponseClass returns null override this method instead.
        return ResponseParser.parse(contentString, getResponseClass());
    }

    public abstract Map<String, String> getDefaultParams();

    public abstract Class<T> getResponseClass();

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public String toString() {
        return "NLSPersonalizeRequest{" +
                "token='" + token + '\'' +
                '}';
    }
}
