/*
 * A checked exception that wraps the cause of a failed parse.
 */
package com.garlavo.common.parser.exception;

public class ParserException extends Exception {

    public ParserException(Throwable cause) {
        super(cause);
    }
}
