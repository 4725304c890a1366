/*
 * Wraps the UserStudyInfoList array of a JSON object; the getter returns it as parsed.
 */
package com.calnevio.bean;

import java.util.List;

public class SyncUserStudyData {

    private List<UserStudyInfoList> UserStudyInfoList;

    public List<UserStudyInfoList> getUserStudyInfoList() {
        return UserStudyInfoList;
    }
}
