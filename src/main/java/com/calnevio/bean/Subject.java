/*
 * Tracks one question's four option flags and turns them into a single answer letter. The flags
 * are set independently, selected() reports whether any of them is on, and getAnswer() picks the
 * first set flag in A, B, C, D order.
 */
package com.calnevio.bean;

public class Subject {
    private String themeID;

    private int themeType;

    private boolean optionsA;

    private boolean optionsB;

    private boolean optionsC;

    private boolean optionsD;

    public boolean isOptionsA() {
        return optionsA;
    }

    public void setOptionsA(boolean optionsA) {
        this.optionsA = optionsA;
    }

    public boolean isOptionsD() {
        return optionsD;
    }

    public void setOptionsD(boolean optionsD) {
        this.optionsD = optionsD;
    }

    public boolean isOptionsC() {
        return optionsC;
    }

    public void setOptionsC(boolean optionsC) {
        this.optionsC = optionsC;
    }

    public boolean isOptionsB() {
        return optionsB;
    }

    public void setOptionsB(boolean optionsB) {
        this.optionsB = optionsB;
    }

    public Subject(String themeID, int themeType) {
        this.themeID = themeID;
        this.themeType = themeType;
    }

    public boolean selected(){
        return isOptionsA() || isOptionsB() || isOptionsC() || isOptionsD();
    }

    public String getThemeID() {
        return themeID;
    }

    public void setThemeID(String themeID) {
        this.themeID = themeID;
    }

    /**
     * Returns one letter even when several flags are set. With B and D both true the result is
     * "B", because the chain stops at the first match. With no flag set the empty string is
     * returned.
     */
    public String getAnswer() {
        String answer = "";
        if (optionsA) {
            answer = "A";
        } else if (optionsB) {
            answer = "B";
        } else if (optionsC) {
            answer = "C";
        } else if (optionsD) {
            answer = "D";
        }
        return answer;
    }

}
