/*
 * One schedule entry held as raw strings (a name, a start date, a begin time and an end time),
 * with getters only and no parsing.
 */
package com.calnevio.bean;

/**
 * One session of a class schedule.
 */
public class TrainClassBean {

    private String name;
    private String start_date;
    private String begin_time;
    private String end_time;

    public String getName() {
        return name;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
