/*
 * Carries one user's profile and credit summary as plain strings: name, group, department,
 * address, learning count, rank, result and several credit totals split into required, elective,
 * offline and network parts. Nothing is computed or converted here. Every getter returns what the
 * matching setter last stored, and each field is null until it is set. No constructor is declared,
 * so the default no-argument one is used and callers fill the object field by field.
 */
package com.calnevio.bean;

public class ProfileInfo {
    /**
     * These fields and the next line's have no access modifier. Any class in com.calnevio.bean can
     * read or overwrite them directly without the setters.
     */
    String Username, Usergroup, UserZW, NeedCredit, NeedRequiredCredit, RequiredCredit, ElectiveCredit;
    String Learncount, ScoreRank, Result, TotalCredit, UserDepart, UserAddr;
    /**
     * Unlike the two lines above, these six fields are private, so even classes in this package
     * must go through their getters and setters.
     */
    private String NetworkCredit, OfflineCredit, NeedOfflineCredit, NeedNetworkCredit, UserBatch_offlinecheck, UserBatch_networkcheck;

    /**
     * The accessor names keep the field's underscore, so a mapper that derives property names from
     * getters sees userBatch_networkcheck and not a camel-case form.
     */
    public String getUserBatch_networkcheck() {
        return UserBatch_networkcheck;
    }

    public void setUserBatch_networkcheck(String userBatch_networkcheck) {
        UserBatch_networkcheck = userBatch_networkcheck;
    }

    public String getUserBatch_offlinecheck() {
        return UserBatch_offlinecheck;
    }

    public void setUserBatch_offlinecheck(String userBatch_offlinecheck) {
        UserBatch_offlinecheck = userBatch_offlinecheck;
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

    public String getOfflineCredit() {
        return OfflineCredit;
    }

    public void setOfflineCredit(String offlineCredit) {
        OfflineCredit = offlineCredit;
    }

    public String getNetworkCredit() {
        return NetworkCredit;
    }

    public void setNetworkCredit(String networkCredit) {
        NetworkCredit = networkCredit;
    }

    public String getUserAddr() {
        return UserAddr;
    }

    public void setUserAddr(String userAddr) {
        UserAddr = userAddr;
    }

    public String getUserDepart() {
        return UserDepart;
    }

    public void setUserDepart(String userDepart) {
        UserDepart = userDepart;
    }

    /**
     * Credit figures such as TotalCredit are strings, so any arithmetic or comparison on them
     * needs parsing by the caller. A null means the value was never set.
     */
    public String getTotalCredit() {
        return TotalCredit;
    }

    public void setTotalCredit(String totalCredit) {
        TotalCredit = totalCredit;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    /**
     * Learncount and ScoreRank are also text. A rank of 3 arrives as the string "3" and is
     * returned unchanged.
     */
    public String getLearncount() {
        return Learncount;
    }

    public void setLearncount(String learncount) {
        Learncount = learncount;
    }

    public String getScoreRank() {
        return ScoreRank;
    }

    public void setScoreRank(String scoreRank) {
        ScoreRank = scoreRank;
    }

    public String getUsername() {
        return Username;
    }

    /**
     * Username is one of the package-visible fields, so a value set here can be replaced elsewhere
     * in com.calnevio.bean without passing through this setter.
     */
    public void setUsername(String username) {
        Username = username;
    }

    public String getUsergroup() {
        return Usergroup;
    }

    public void setUsergroup(String usergroup) {
        Usergroup = usergroup;
    }

    public String getUserZW() {
        return UserZW;
    }

    public void setUserZW(String userZW) {
        UserZW = userZW;
    }

    public String getNeedCredit() {
        return NeedCredit;
    }

    public void setNeedCredit(String needCredit) {
        NeedCredit = needCredit;
    }

    public String getNeedRequiredCredit() {
        return NeedRequiredCredit;
    }

    public void setNeedRequiredCredit(String needRequiredCredit) {
        NeedRequiredCredit = needRequiredCredit;
    }

    public String getRequiredCredit() {
        return RequiredCredit;
    }

    public void setRequiredCredit(String requiredCredit) {
        RequiredCredit = requiredCredit;
    }

    public String getElectiveCredit() {
        return ElectiveCredit;
    }

    public void setElectiveCredit(String electiveCredit) {
        ElectiveCredit = electiveCredit;
    }

}
