/*
 * Collects sign-up fields in the base request's param map and parses the answer into a code and a
 * message. The username and password getters read back from that map, so they return null until
 * the matching setter has run.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSBaseRequest;
import com.garlavo.services.response.NLSAbsCodeResponse;
import com.garlavo.services.util.ResponseParser;

/**
 * Registers a new account. Each field is sent as a form param of the same name.
 */
public class RegistrationRequest extends NLSBaseRequest<NLSAbsCodeResponse> {

    public void setUsername(String username) {
        putParam("username", username);
    }

    public String getUsername() {
        return getRequestParams().get("username");
    }

    public void setPassword(String password) {
        putParam("password", password);
    }

    public String getPassword() {
        return getRequestParams().get("password");
    }

    public void setFirstName(String firstName) {
        putParam("firstName", firstName);
    }

    public void setLastName(String lastName) {
        putParam("lastName", lastName);
    }

    /**
     * Date parts are sent as plain decimals with no padding, e.g. setBirthMonth(3) sends "3", not
     * "03".
     */
    public void setBirthDay(int day) {
        putParam("birthDay", String.valueOf(day));
    }

    public void setBirthMonth(int month) {
        putParam("birthMonth", String.valueOf(month));
    }

    public void setBirthYear(int year) {
        putParam("birthYear", String.valueOf(year));
    }

    public void setKeepUpToDate(String keepUpToDate) {
        putParam("keepUpToDate", keepUpToDate);
    }

    @Override
    public String getMethodName() {
        // getUrl prefixes the base URL set through setBaseUrl, giving base + "/secure/register".
        // The inherited isUsePost returns true.
        return "/secure/register";
    }

    @Override
    public NLSAbsCodeResponse parseResponse(String contentString) throws ParserException {
        return ResponseParser.parse(contentString, NLSAbsCodeResponse.class);
    }
}
