/*
 * Pages through the course list for the section named by current and reports each page to
 * CourseCallBack. getCourseInfoList either restarts paging or advances it, then runs a background
 * GetCourseInfoList request for ten entries. The main thread then passes the page's course list,
 * or null on failure, to the callback.
 */
package com.calnevio.presenter;

import android.os.AsyncTask;

import com.calnevio.application.MyApplication;
import com.calnevio.bean.GetCourseInfoListBean;
import com.calnevio.http.GetCourseInfoList;
import com.calnevio.interf.CallBack;

public class VideoListPresenter {
    private CallBack.CourseCallBack callBack;
    private String current;
    /**
     * Last page requested; a failed page is counted back. The next request asks for index+1.
     */
    private int index = 0;

    public VideoListPresenter(CallBack.CourseCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * For example, two loads leave index at 2. The mode "下拉" then resets it and page 1 is
     * requested, and any other mode requests page 3.
     */
    public void getCourseInfoList(String current, String mode) {
        this.current = current;
        if (mode.equals("下拉")) {
            index = 0;
        }
        // Without a logged-in user no task runs and the callback is not called.
        if (MyApplication.myUser != null) {
            new GetCourseInfoListTask().execute(current, "" + (++index));
        }
    }

    private class GetCourseInfoListTask extends AsyncTask<String, Void, String> {
        GetCourseInfoListBean courseListBean;

        @Override
        protected String doInBackground(String... strings) {
            // The request takes the section, 10 entries per page, the parsed page number, an empty
            // string, the user id and 0.
            courseListBean = new GetCourseInfoList(strings[0], 10, Integer.parseInt(strings[1]), "", MyApplication.myUser.getUserID(), 0).connect();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A failed page is handed on as null and asked for again on the next load.
            if (courseListBean != null) {
                callBack.onGetCourseInfoList(courseListBean.getCourseInfoList());
            } else {
                index--;
                callBack.onGetCourseInfoList(null);
            }
        }

    }

}
