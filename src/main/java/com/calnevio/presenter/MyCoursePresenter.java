/*
 * Loads pages of the user's courses into two independent lists, unfinished and finished, each with
 * its own page counter. Both tasks build a GetUserCosureInfo request with page size "10" and
 * deliver the result through MyCourseListCallBack on the main thread. A load only starts when
 * MyApplication.myUser is set, and the callback is then not called at all.
 */
package com.calnevio.presenter;

import android.os.AsyncTask;

import com.calnevio.application.MyApplication;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.http.GetUserCosureInfo;
import com.calnevio.interf.CallBack;

import java.util.List;

public class MyCoursePresenter {
    private CallBack.MyCourseListCallBack callBack;

    /**
     * Each counter holds the last page fetched for its list. The next request asks for counter+1.
     */
    private int unFinishIndex = 0;
    private int finishIndex = 0;

    public MyCoursePresenter(CallBack.MyCourseListCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The mode "下拉" restarts at page 1. For example, after three loads the counter is 3, and a
     * "下拉" call resets it to 0 and asks for page 1. Any other mode asks for the next page.
     */
    public void getUnFinishCourseList(String mode) {
        // mode must not be null, because equals is called on it.
        if (mode.equals("下拉")) {
            unFinishIndex = 0;
        }
        if (MyApplication.myUser != null) {
            new UnFinishDataTask().execute();
        }
    }

    public void getfinishCourseList(String mode) {
        if (mode.equals("下拉")) {
            finishIndex = 0;
        }
        if (MyApplication.myUser != null) {
            new FinishDataTask().execute();
        }
    }

    private class FinishDataTask extends AsyncTask<Void, Void, String[]> {
        private List<CourseListInfo> finishInfoList = null;

        @Override
        protected String[] doInBackground(Void... voids) {
            // The page counter is advanced before the request runs and moved back when it fails.
            // The third argument is "1" here and "0" in UnFinishDataTask.
            finishInfoList = new GetUserCosureInfo(MyApplication.myUser.getUserID(), "", "1", "" + (++finishIndex), "10").connect();
            return null;
        }

        @Override
        protected void onPostExecute(String[] strings) {
            super.onPostExecute(strings);
            // The list may be null, and it is passed on unchanged; that page is asked for again
            // on the next load.
            if (finishInfoList == null) finishIndex--;
            callBack.onFinishCourseList(finishInfoList);
        }

    }


    private class UnFinishDataTask extends AsyncTask<Void, Void, String[]> {
        private List<CourseListInfo> unFinishInfoList = null;

        @Override
        protected String[] doInBackground(Void... voids) {
            // Counterpart of FinishDataTask. The empty second argument is the course number filter
            // here.
            unFinishInfoList = new GetUserCosureInfo(MyApplication.myUser.getUserID(), "", "0", "" + (++unFinishIndex), "10").connect();
            return null;
        }

        @Override
        protected void onPostExecute(String[] strings) {
            super.onPostExecute(strings);
            // Like the finished list, a null result undoes the increment so the same page is asked
            // for again.
            if (unFinishInfoList == null) unFinishIndex--;
            callBack.onUnFinishCourseList(unFinishInfoList);
        }

    }

}
