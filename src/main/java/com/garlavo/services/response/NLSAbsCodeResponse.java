package com.garlavo.services.response;

import com.garlavo.services.NLSBaseResponse;

import java.io.Serializable;

/**
 * An answer that carries only a result code and its message.
 */
public class NLSAbsCodeResponse extends NLSBaseResponse implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
