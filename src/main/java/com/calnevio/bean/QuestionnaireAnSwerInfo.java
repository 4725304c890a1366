/*
 * Mutable holder for one question: identifiers, text, a type code, and up to six option texts,
 * each with a flag. QuestionnaireSubmitAdapter copies rid, questionId, type and name into each
 * blank answer. It uses the type to choose single choice, multiple choice or free text, and shows
 * an option row only when that option's text is non-empty.
 */
package com.calnevio.bean;

/**
 * One questionnaire question as shown and answered: options A-F with their flags.
 */
public class QuestionnaireAnSwerInfo {

    /**
     * Read and written through getRID and setRID; the adapter copies it into each
     * SaveQuestionInfo.
     */
    private String rid;
    private String questionId;
    private String questionName;
    /**
     * A string compared with equals against "0", "1" and "2"; any other value is treated as a
     * free-text question.
     */
    private String questionType;
    /**
     * Options A to F map in order to the six option rows; null or "" hides that row.
     */
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    private String optionE;
    private String optionF;
    /**
     * Each flag sits beside the option of the same letter and is stored as a string.
     */
    private String flagA;
    private String flagB;
    private String flagC;
    private String flagD;
    private String flagE;
    private String flagF;

    public String getRID() {
        return rid;
    }

    public void setRID(String rid) {
        this.rid = rid;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * The adapter prefixes this with the 1-based question number, so the third page shows "3."
     * before it.
     */
    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public String getOptionE() {
        return optionE;
    }

    public void setOptionE(String optionE) {
        this.optionE = optionE;
    }

    public String getOptionF() {
        return optionF;
    }

    public void setOptionF(String optionF) {
        this.optionF = optionF;
    }

    public String getFlagA() {
        return flagA;
    }

    public void setFlagA(String flagA) {
        this.flagA = flagA;
    }

    public String getFlagB() {
        return flagB;
    }

    public void setFlagB(String flagB) {
        this.flagB = flagB;
    }

    public String getFlagC() {
        return flagC;
    }

    public void setFlagC(String flagC) {
        this.flagC = flagC;
    }

    public String getFlagD() {
        return flagD;
    }

    public void setFlagD(String flagD) {
        this.flagD = flagD;
    }

    public String getFlagE() {
        return flagE;
    }

    public void setFlagE(String flagE) {
        this.flagE = flagE;
    }

    public String getFlagF() {
        return flagF;
    }

    public void setFlagF(String flagF) {
        this.flagF = flagF;
    }
}
