/*
 * Passive record of a user's profile and study standing: personal details, role, photo, learning
 * counts, rank and credits, including required, elective, online and offline parts. Every member
 * except toString is a getter or setter over one field, with no validation or parsing. Three
 * counters are ints and default to 0, while every other field is a String that stays null until
 * set. toString builds a one-line text view of most, but not all, of the fields.
 */
package com.calnevio.bean;

public class UserInfo {

    /**
     * Stored as text even though it is a credit total; its numeric sibling counters below are real
     * ints.
     */
    private String TotalCredit;
    /**
     * An int, so an object that was never filled reports 0 here rather than null.
     */
    private int Result;
    private int Learncount;
    /**
     * Also defaults to 0, so an unset rank cannot be told apart from a rank of 0 stored on
     * purpose.
     */
    private int ScoreRank;
    private String Username;
    private String Usergroup;
    private String UserZW;
    private String NeedCredit;
    /**
     * Required and elective credits are kept as separate strings; nothing here checks that they
     * add up to NeedCredit or TotalCredit.
     */
    private String NeedRequiredCredit;//必修课需要学习学分
    private String RequiredCredit;//必修课学习学分
    private String ElectiveCredit;//选修学分

    private String Roles;// 角色
    private String Remain;
    private String UserSex;
    /**
     * Distinct from PhoneNo below; both are free strings and neither is filled from the other.
     */
    private String UserMobile;
    private String UserDepart;
    private String UserIdCard;
    private String UserEmail;
    private String UserDegree;   //学历
    private String UserBrith;    //出生日期
    private String UserAddr;     //地址
    private String PhoneNo;      //手机号码
    /**
     * A yes/no flag kept as a string, so its accepted values are whatever the caller stores.
     */
    private String iskuaiji;      //是否是会计人员
    private String UserPhoto;
    private String IsFirstLogin;
    /**
     * The batch fields are left out of toString, so they do not show up in its output.
     */
    private String UserBatch_offlinecheck;//线下线上班次
    private String UserBatch_networkcheck;

    /**
     * These four online and offline credit fields are also left out of toString; read them through
     * their getters instead.
     */
    private String OfflineCredit;
    private String NeedOfflineCredit;
    private String NeedNetworkCredit;
    private String NetworkCredit;

    public String getUserBatch_offlinecheck() {
        return UserBatch_offlinecheck;
    }

    public void setUserBatch_offlinecheck(String userBatchOfflinecheck) {
        UserBatch_offlinecheck = userBatchOfflinecheck;
    }

    public String getUserBatch_networkcheck() {
        return UserBatch_networkcheck;
    }

    public void setUserBatch_networkcheck(String userBatchNetworkcheck) {
        UserBatch_networkcheck = userBatchNetworkcheck;
    }

    public String getIsFirstLogin() {
        return IsFirstLogin;
    }

    public void setIsFirstLogin(String isFirstLogin) {
        IsFirstLogin = isFirstLogin;
    }

    public String getIskuaiji() {
        return iskuaiji;
    }

    public void setIskuaiji(String iskuaiji) {
        this.iskuaiji = iskuaiji;
    }

    public String getUserAddr() {
        return UserAddr;
    }

    public void setUserAddr(String userAddr) {
        UserAddr = userAddr;
    }

    public String getUserDegree() {
        return UserDegree;
    }

    public void setUserDegree(String userDegree) {
        UserDegree = userDegree;
    }

    public String getUserIdCard() {
        return UserIdCard;
    }

    public void setUserIdCard(String userIdCard) {
        UserIdCard = userIdCard;
    }

    public String getUserDepart() {
        return UserDepart;
    }

    public void setUserDepart(String userDepart) {
        UserDepart = userDepart;
    }

    public String getElectiveCredit() {
        return ElectiveCredit;
    }

    public void setElectiveCredit(String electiveCredit) {
        ElectiveCredit = electiveCredit;
    }

    public String getUserZW() {
        return UserZW;
    }

    public void setUserZW(String userZW) {
        UserZW = userZW;
    }
    public int getScoreRank() {
        return ScoreRank;
    }

    public void setScoreRank(int scoreRank) {
        ScoreRank = scoreRank;
    }
    public int getLearncount() {
        return Learncount;
    }

    public void setLearncount(int learncount) {
        Learncount = learncount;
    }
    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }
    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }
    public String getUsergroup() {
        return Usergroup;
    }

    public void setUsergroup(String usergroup) {
        Usergroup = usergroup;
    }

    public String getNeedCredit() {
        return NeedCredit;
    }

    public void setNeedCredit(String needCredit) {
        NeedCredit = needCredit;
    }

    public String getRequiredCredit() {
        return RequiredCredit;
    }

    public void setRequiredCredit(String requiredCredit) {
        RequiredCredit = requiredCredit;
    }

    public String getNeedRequiredCredit() {
        return NeedRequiredCredit;
    }

    public void setNeedRequiredCredit(String needRequiredCredit) {
        NeedRequiredCredit = needRequiredCredit;
    }
    public String getRoles() {
        return Roles;
    }

    public void setRoles(String roles) {
        Roles = roles;
    }
    public String getRemain() {
        return Remain;
    }

    public void setRemain(String remain) {
        Remain = remain;
    }
    public String getUserSex() {
        return UserSex;
    }

    public void setUserSex(String userSex) {
        UserSex = userSex;
    }
    public String getUserMobile() {
        return UserMobile;
    }

    public void setUserMobile(String userMobile) {
        UserMobile = userMobile;
    }
    public String getUserEmail() {
        return UserEmail;
    }

    public void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }
    public String getUserBrith() {
        return UserBrith;
    }

    public void setUserBrith(String userBrith) {
        UserBrith = userBrith;
    }
    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }
    public String getUserPhoto() {
        return UserPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        UserPhoto = userPhoto;
    }

    public String getTotalCredit() {
        return TotalCredit;
    }

    public void setTotalCredit(String totalCredit) {
        TotalCredit = totalCredit;
    }

    public String getOfflineCredit() {
        return OfflineCredit;
    }

    public void setOfflineCredit(String offlineCredit) {
        OfflineCredit = offlineCredit;
    }

    public String getNeedOfflineCredit() {
        return NeedOfflineCredit;
    }

    public void setNeedOfflineCredit(String needOfflineCredit) {
        NeedOfflineCredit = needOfflineCredit;
    }

    public String getNeedNetworkCredit() {
        return NeedNetworkCredit;
    }

    public void setNeedNetworkCredit(String needNetworkCredit) {
        NeedNetworkCredit = needNetworkCredit;
    }

    public String getNetworkCredit() {
        return NetworkCredit;
    }

    public void setNetworkCredit(String networkCredit) {
        NetworkCredit = networkCredit;
    }

    @Override
    public String toString() {
        // Lists 25 of the 31 fields and skips the two batch fields and the four online and offline
        // credit fields. The ints and the credit strings are printed without quotes, while the
        // other strings are wrapped in single quotes, and a null field prints as null. For
        // example, Result 1 and Username "a" appear as Result=1, Username='a'.
        return "UserInfo{" +
                "TotalCredit=" + TotalCredit +
                ", Result=" + Result +
                ", Learncount=" + Learncount +
                ", ScoreRank=" + ScoreRank +
                ", Username='" + Username + '\'' +
                ", Usergroup='" + Usergroup + '\'' +
                ", UserZW='" + UserZW + '\'' +
                ", NeedCredit=" + NeedCredit +
                ", NeedRequiredCredit=" + NeedRequiredCredit +
                ", RequiredCredit=" + RequiredCredit +
                ", ElectiveCredit=" + ElectiveCredit +
                ", Roles='" + Roles + '\'' +
                ", Remain='" + Remain + '\'' +
                ", UserSex='" + UserSex + '\'' +
                ", UserMobile='" + UserMobile + '\'' +
                ", UserDepart='" + UserDepart + '\'' +
                ", UserIdCard='" + UserIdCard + '\'' +
                ", UserEmail='" + UserEmail + '\'' +
                ", UserDegree='" + UserDegree + '\'' +
                ", UserBrith='" + UserBrith + '\'' +
                ", UserAddr='" + UserAddr + '\'' +
                ", PhoneNo='" + PhoneNo + '\'' +
                ", iskuaiji='" + iskuaiji + '\'' +
                ", UserPhoto='" + UserPhoto + '\'' +
                ", IsFirstLogin='" + IsFirstLogin + '\'' +
                '}';
    }
}
