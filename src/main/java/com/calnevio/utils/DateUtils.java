package com.calnevio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtils {
    /** Reads date with inPattern and writes it with outPattern; returns date as given when it does not parse. */
    public static String getDateText(String date, String inPattern, String outPattern) {
        try {
            return new SimpleDateFormat(outPattern).format(new SimpleDateFormat(inPattern).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
