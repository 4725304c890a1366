/*
 * Groups the listener interfaces that the presenters use to hand results back to screens. Most are
 * called from AsyncTask.onPostExecute, so they run on the main thread. The login error report is
 * posted there explicitly. Failed loads reach several of these methods as null lists, so
 * implementations need to check for null.
 */
package com.calnevio.interf;

import com.calnevio.bean.CourseListInfo;
import com.calnevio.bean.Node;
import com.calnevio.bean.RankInfo;
import com.calnevio.bean.UserInfo;
import com.calnevio.bean.UserStudyInfoList;

import ebook.bean.BookInfo;

import java.util.List;

public interface CallBack {
    //登录结果回调
    public interface LogincallBack {
        /**
         * LoginPresenter passes loginMode as 1 or 6, the server result code for the successful
         * login.
         */
        public void onSucLogin(UserInfo data,int loginMode);

        public void onErrorLogin(String Err);

        /**
         * LoginPresenter uses operCode 200 and interphase "ValidateUser", along with the raw
         * reply, when the reply cannot be parsed.
         */
        public void onSetErrorInfo(String infoBody,int operCode,String interphase);
    }

    public interface CourseCallBack {
        public void onGetCourseInfoList(List<CourseListInfo> list);
    }

    public interface PlayVideoCallBack {
        public void onNstdcList(List<CourseListInfo> infoList);

        /**
         * Both arguments are null when the study data was missing or had no nodes.
         */
        public void onNodeList(List<Node> nodeList, List<UserStudyInfoList> userStudyInfoLists);
    }

    public interface MyCourseListCallBack {

        /**
         * MyCoursePresenter sends null when a page fails.
         */
        void onUnFinishCourseList(List<CourseListInfo> list);

        void onFinishCourseList(List<CourseListInfo> list);

    }

    public interface RankingCallBack {
        /**
         * RankingPresenter calls this once per loaded ranking type. Lists that have not loaded yet
         * arrive empty, not null.
         */
        void onRankingList(List<RankInfo> classList, List<RankInfo> departmentList, List<RankInfo> studentList);
    }

    public  interface BookCallBack{
        public void onGetBookInfoList(List<BookInfo> info);
    }

    public  interface TrainingClassCallBack{
        public void trainingClassCallBack();
    }

    /**
     * Implementations may be called on a background thread, as the one LoginPresenter registers
     * shows.
     */
    public interface SetErrorCallBack{
        public void setErrorInfoListener(String infoBody,int operCode,String interphase);
    }

    public interface VideoCompelteInterface {
        void VideoCompelteListener();
    }
}
