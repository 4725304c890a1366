/*
 * Records one question's saved state as five strings: question id, type, title, selection and a
 * separate Rid.
 */
package com.calnevio.bean;

public class SaveQuestionInfo {



    private String
    questionId,
    questionType,
    questionTitle,
    questionSelect,
    Rid;


    /**
     * The argument order differs from the field order. rid comes first and goes to Rid, then qid,
     * nTypeId, qTitle and qSelect land in questionId, questionType, questionTitle and
     * questionSelect.
     */
    public SaveQuestionInfo(String rid, String qid, String nTypeId, String qTitle, String qSelect)
    {
        questionId=qid;
        questionType=nTypeId;
        questionTitle=qTitle;
        questionSelect=qSelect;
        Rid=rid;
    }

    /**
     * The no-argument form leaves all five fields null until the setters run.
     */
    public SaveQuestionInfo() {
    }

    public String getRid() {
        return Rid;
    }

    public void setRid(String rid) {
        Rid = rid;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getQuestionSelect() {
        return questionSelect;
    }

    public void setQuestionSelect(String questionSelect) {
        this.questionSelect = questionSelect;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }
}
