/*
 * Holds one exam's settings and results as plain fields: id, title, object, pass score, high
 * score, attempt number and limit, time limit, credit hours, a published value, an answer flag,
 * ExamUserYN, and start and end dates kept as text. The fields are declared after their accessors,
 * except pass_score, which sits at the top. No constructor is declared, so callers fill the object
 * through the setters.
 */
package com.calnevio.bean;

public class TestInfo {

    private int pass_score;

    public int getExamID() {
        return ExamID;
    }

    public void setExamID(int examID) {
        ExamID = examID;
    }

    public String getExamTitle() {
        return ExamTitle;
    }

    public void setExamTitle(String examTitle) {
        ExamTitle = examTitle;
    }

    public int gethighscore() {
        return highscore;
    }

    public void sethighscore(int highscore) {
        this.highscore = highscore;
    }

    public int getLattemptnumber() {
        return lattemptnumber;
    }

    public void setLattemptnumber(int lattemptnumber) {
        this.lattemptnumber = lattemptnumber;
    }

    public float getCredit_hour() {
        return Credit_hour;
    }

    public void setCredit_hour(float credit_hour) {
        Credit_hour = credit_hour;
    }

    public int getTime_Limit() {
        return Time_Limit;
    }

    public void setTime_Limit(int time_Limit) {
        Time_Limit = time_Limit;
    }

    public int getATTEMPT_LIMIT() {
        return ATTEMPT_LIMIT;
    }

    public void setATTEMPT_LIMIT(int ATTEMPT_LIMIT) {
        this.ATTEMPT_LIMIT = ATTEMPT_LIMIT;
    }

    public String getSTART_DATE() {
        return START_DATE;
    }

    public void setSTART_DATE(String START_DATE) {
        this.START_DATE = START_DATE;
    }

    public String getEND_DATE() {
        return END_DATE;
    }

    public void setEND_DATE(String END_DATE) {
        this.END_DATE = END_DATE;
    }

    public String getExamObject() {
        return ExamObject;
    }

    public void setExamObject(String examObject) {
        ExamObject = examObject;
    }

    /**
     * This pair exposes pass_score under the camel-case name passScore, so a mapper matching
     * getter names to keys finds it as passScore and not pass_score.
     */
    public int getPassScore() {
        return pass_score;
    }

    public void setPassScore(int pass_score) {
        this.pass_score = pass_score;
    }

    public int getAnswer_flag() {
        return answer_flag;
    }

    public void setAnswer_flag(int answer_flag) {
        this.answer_flag = answer_flag;
    }

    public int getPUBLISHED() {
        return PUBLISHED;
    }

    public void setPUBLISHED(int PUBLISHED) {
        this.PUBLISHED = PUBLISHED;
    }

    public String getExamUserYN() {
        return ExamUserYN;
    }

    public void setExamUserYN(String examUserYN) {
        ExamUserYN = examUserYN;
    }

    /**
     * Every int field defaults to 0 and every String field to null until set, since no constructor
     * assigns them.
     */
    private int ExamID;

    private String ExamTitle;

    private int highscore;

    private int lattemptnumber;

    private int answer_flag;

    /**
     * Credit hours are a float, so a fractional value such as 1.5 is kept. Every other count,
     * score and limit in this class is an int.
     */
    private float Credit_hour;

    private int Time_Limit;

    private int ATTEMPT_LIMIT;

    private int PUBLISHED;

    /**
     * Start and end dates are strings, so comparing them or checking them against the current time
     * is left to callers.
     */
    private String START_DATE;

    private String END_DATE;

    private String ExamObject;

    private String ExamUserYN;

}
