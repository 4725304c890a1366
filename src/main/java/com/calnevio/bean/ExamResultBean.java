package com.calnevio.bean;

/**
 * Answer to a submitted questionnaire or exam: Result "1" done, "-1" no attempts left, "-2" failed,
 * "-3" saved with a bad answer format.
 */
public class ExamResultBean {

    private String Result;
    private String Score;

    public String getResult() {
        return Result;
    }

    public String getScore() {
        return Score;
    }
}
