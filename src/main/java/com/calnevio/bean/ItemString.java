/*
 * Pairs a theme item flag with its title as two mutable Strings, built either empty or with both
 * values at once.
 */
package com.calnevio.bean;

public class ItemString {
	private String ThemeItemFlag;
	private String ThemeItemTitle;

	/**
	 * Leaves both fields null until their setters run.
	 */
	public ItemString() {
	}

	public ItemString(String themeItemFlag, String themeItemTitle) {
		super();
		ThemeItemFlag = themeItemFlag;
		ThemeItemTitle = themeItemTitle;
	}

	public String getThemeItemFlag() {
		return ThemeItemFlag;
	}

	public void setThemeItemFlag(String themeItemFlag) {
		ThemeItemFlag = themeItemFlag;
	}

	public String getThemeItemTitle() {
		return ThemeItemTitle;
	}

	public void setThemeItemTitle(String themeItemTitle) {
		ThemeItemTitle = themeItemTitle;
	}
}
