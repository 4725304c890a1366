/*
 * Plain holder for the signed-in user's session state: login flag, credentials, role, device and
 * phone data, and credit and class-batch figures split into online and offline parts. Each getter
 * and setter reads or writes one field and nothing more, with no checks or conversion. Credit
 * figures and yes/no flags are kept as strings exactly as they were set; no method here parses or
 * compares them.
 */
package com.calnevio.bean;

/**
 * 用户信息
 */

public class User {

	/**
	 * The only boolean in the class; it defaults to false until setIsLogin is called, whereas
	 * every String field starts as null.
	 */
	private boolean isLogin;
	private String username;
	private String password;
	/**
	 * Kept as a string flag, not a boolean, so its accepted values are whatever the caller stores.
	 */
	private String IsPWSave;// 是否保存密码
	private String IsFirstLogin;// 是否第一次登录

	private String Usergroup;//用户角色
	/**
	 * Like the other credit fields, held as text: no sum or comparison with totalCredit,
	 * NetworkCredit or OfflineCredit happens here.
	 */
	private String NeedCredit;                                   //应获得总学分

	// 登录标识
	private String userID;
	
	// 已修满学分
	private String totalCredit;
	// 班次信息，线上，线下
	private String UserBatch_networkcheck;
	/**
	 * Paired with UserBatch_networkcheck above; the two are set separately and nothing ties one to
	 * the other.
	 */
	private String UserBatch_offlinecheck;
	private String NetworkCredit;//线上获得学分
	private String OfflineCredit;//线下获得学分

	private String NeedNetworkCredit;//线上应获得学分
	private String NeedOfflineCredit;//线下应获得学分

	// 保存simInfo
	private String simInfo;

	/**
	 * Set apart from username and userID; nothing here fills it from another field.
	 */
	private String mobileNUM; // 手机号
	public String getUserBatch_networkcheck() {
		return UserBatch_networkcheck;
	}
	public void setUserBatch_networkcheck(String userBatchNetworkcheck) {
		UserBatch_networkcheck = userBatchNetworkcheck;
	}

	public String getUserBatch_offlinecheck() {
		return UserBatch_offlinecheck;
	}

	public void setUserBatch_offlinecheck(String userBatchOfflinecheck) {
		UserBatch_offlinecheck = userBatchOfflinecheck;
	}
	public String getNetworkCredit() {
		return NetworkCredit;
	}
	public void setNetworkCredit(String networkCredit) {
		NetworkCredit = networkCredit;
	}
	public String getOfflineCredit() {
		return OfflineCredit;
	}
	public void setOfflineCredit(String offlineCredit) {
		OfflineCredit = offlineCredit;
	}
	public String getNeedNetworkCredit() {
		return NeedNetworkCredit;
	}
	public void setNeedNetworkCredit(String needNetworkCredit) {
		NeedNetworkCredit = needNetworkCredit;
	}
	public String getNeedOfflineCredit() {
		return NeedOfflineCredit;
	}
	public void setNeedOfflineCredit(String needOfflineCredit) {
		NeedOfflineCredit = needOfflineCredit;
	}

	public String getSimInfo() {
		return simInfo;
	}

	public void setSimInfo(String simInfo) {
		this.simInfo = simInfo;
	}

	public String getMobileNUM() {
		return mobileNUM;
	}

	public void setMobileNUM(String mobileNUM) {
		this.mobileNUM = mobileNUM;
	}

	public String getIsPWSave() {
		return IsPWSave;
	}
	public void setIsPWSave(String isPWSave) {
		IsPWSave = isPWSave;
	}
	public String getIsFirstLogin() {
		return IsFirstLogin;
	}
	public void setIsFirstLogin(String isFirstLogin) {
		IsFirstLogin = isFirstLogin;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public boolean isLogin() {
		return isLogin;
	}
	/**
	 * The setter is named setIsLogin while the getter is isLogin, so code that pairs accessors by
	 * name sees different property names for them.
	 */
	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getNeedCredit() {
		return NeedCredit;
	}

	public void setNeedCredit(String needCredit) {
		NeedCredit = needCredit;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getTotalCredit() {
		return totalCredit;
	}
	public void setTotalCredit(String totalCredit) {
		this.totalCredit = totalCredit;
	}

	public String getUsergroup() {
		return Usergroup;
	}

	public void setUsergroup(String usergroup) {
		Usergroup = usergroup;
	}
}
