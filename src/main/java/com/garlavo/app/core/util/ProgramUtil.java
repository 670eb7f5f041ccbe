package com.garlavo.app.core.util;

import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.bean.NLSProgram;

import java.util.Date;
import java.util.TimeZone;

/**
 * The dates of a program, given in GMT as "yyyy-MM-dd'T'HH:mm:ss.SSS"; null without a program or
 * a readable date.
 */
public class ProgramUtil {

    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    public static Date getReleaseDate(NLSProgram program) {
        return program == null ? null : parse(program.getReleaseDate());
    }

    public static Date getBeginDate(NLSProgram program) {
        return program == null ? null : parse(program.getBeginDateTimeGMT());
    }

    public static Date getEndDate(NLSProgram program) {
        return program == null ? null : parse(program.getEndDateTimeGMT());
    }

    private static Date parse(String text) {
        return DateManager.Formatter.parse(text, FORMAT, TimeZone.getTimeZone("GMT"));
    }
}
