/*
 * Holds one question as text: RID, ThemeID, title, an int ThemeType and a list of ItemString
 * entries. The list reference is stored and returned as given, so changes a caller makes to that
 * list show through this object.
 */
package com.calnevio.bean;

import java.util.List;

public class ThemeString {

    public String getRID() {
        return RID;
    }

    public void setRID(String RID) {
        this.RID = RID;
    }

    public String getThemeID() {
        return ThemeID;
    }

    public void setThemeID(String ThemeID) {
        this.ThemeID = ThemeID;
    }

    public String getThemeTitle() {
        return ThemeTitle;
    }

    public void setThemeTitle(String ThemeTitle) {
        this.ThemeTitle = ThemeTitle;
    }

    public int getThemeType() {
        return ThemeType;
    }

    public void setThemeType(int ThemeType) {
        this.ThemeType = ThemeType;
    }

    public List<ItemString> getItemString() {
        return ItemString;
    }

    public void setItemString(List<ItemString> ItemString) {
        this.ItemString = ItemString;
    }

    private String RID;

    private String ThemeID;

    private String ThemeTitle;

    private int ThemeType;

    /**
     * This list is null until setItemString is called, and no empty list is created here.
     */
    private List<ItemString> ItemString;
}
