/*
 * Fetches the data the video player screen needs for one course number, through two separate
 * background tasks. getNodeVieo loads the user's study records with GetYKCourseInfo and reports
 * their node list. getNstdcVieo loads the first page of up to ten course entries for that course
 * number with GetUserCosureInfo. Both results go to PlayVideoCallBack on the main thread, and each
 * request is skipped without a callback when no user is logged in.
 */
package com.calnevio.presenter;

import android.os.AsyncTask;

import com.calnevio.application.MyApplication;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.bean.UserStudyInfoList;
import com.calnevio.http.GetUserCosureInfo;
import com.calnevio.http.GetYKCourseInfo;
import com.calnevio.interf.CallBack;

import java.util.List;

public class PlayVideoPresenter {
    private CallBack.PlayVideoCallBack callBack;

    public PlayVideoPresenter(CallBack.PlayVideoCallBack callBack) {
        this.callBack = callBack;
    }

    public void getNodeVieo(String courseNumber) {
        if (MyApplication.myUser != null) {
            new GetYKCourseInfoTask().execute(courseNumber);
        }
    }

    public void getNstdcVieo(String courseNumber) {
        if (MyApplication.myUser != null) {
            new GetNstdcInfoTask().execute(courseNumber);
        }
    }

    private class GetNstdcInfoTask extends AsyncTask<String, Void, String> {
        List<CourseListInfo> nstdcList;

        @Override
        protected String doInBackground(String... strings) {
            // The course number goes in the course filter slot. The completion filter is left
            // empty, and the request asks for page "1" with size "10".
            nstdcList = new GetUserCosureInfo(MyApplication.myUser.getUserID(), strings[0], "", "1", "10").connect();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The callback receives the list, or null when the request produced nothing.
            if (nstdcList != null) {
                callBack.onNstdcList(nstdcList);
            } else {
                callBack.onNstdcList(null);
            }
        }

    }

    private class GetYKCourseInfoTask extends AsyncTask<String, Void, String> {
        List<UserStudyInfoList> userStudyInfoList;

        @Override
        protected String doInBackground(String... strings) {
            // The argument order is course number, then user id, which is the reverse of
            // GetUserCosureInfo.
            userStudyInfoList = new GetYKCourseInfo(strings[0], MyApplication.myUser.getUserID()).connect();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only the first study record's node list is used. The whole list is passed along as
            // well, and a null, empty or node-less result sends two nulls.
            if (userStudyInfoList != null && !userStudyInfoList.isEmpty() && userStudyInfoList.get(0).getNodeList() != null) {
                callBack.onNodeList(userStudyInfoList.get(0).getNodeList(), userStudyInfoList);
            } else {
                callBack.onNodeList(null, null);
            }
        }

    }

}
