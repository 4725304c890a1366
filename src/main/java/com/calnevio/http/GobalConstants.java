/*
 * Shared constants for the http package: server addresses under URL, and under Method the request
 * names that request classes send to the server as the "method" form field.
 */
package com.calnevio.http;

import android.os.Environment;

public class GobalConstants {
    /**
     * Request classes read these directly: SetErrorInfo posts to ErroruriHead and sends PlatformNo
     * as its portal value, and SignUpConfirm appends its action name to TrainuriHead.
     */
    public static class URL {
        public static final String uriHead = "http://www.training.example/";
        /**
         * Same address as the default url literal in HttpAppInterface, which request classes post
         * to unless they replace it.
         */
        public static final String DEFAULTPREFIX = "http://www.training.example//ipad/default.aspx";
        public static final String ErroruriHead = "http://203.0.113.10:5678/ipad/default.aspx";
        public static final String TrainuriHead = "http://203.0.113.20:8080/webapi/api/Users/";
        public static final String PlatformNo = "1";
        /**
         * Computed once, when this class is first loaded, from the external storage root; the
         * trailing slash lets callers append a file name directly.
         */
        public static final String downrootPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/zh_jyzxvideo/";
        public static final String UPDATEURL = "http://update.vendor.example:8080/update/zhuhai/androidupdate_new.ini";
        public static final String APKURL = "http://www.training.example/zhuhai.apk";
        public static final String UPDATESTOPURL = "http://update.vendor.example:8080/update/monotouch/zhuhai/closeServerConfig.html";
    }

    /**
     * This inner class is not static, but its fields are compile-time constants, so code reads
     * them as GobalConstants.Method.name without any instance; each value is the text of a server
     * method name.
     */
    public class Method {
        public static final String getNoticeInfoList = "getNoticeInfoList";
        public static final String getNoticeInfoContent = "getNoticeInfoContent";
        public static final String CheckLoginStatus = "CheckLoginStatus";
        public static final String UpdateLoginStatus = "UpdateLoginStatus";
        public static final String getChannelInfoList = "getChannelInfoList";
        public static final String getArticleInfoList = "getArticleInfoList";
        public static final String getBookSort = "getBookSort";
        public static final String getBookInfoList = "getBookInfoList";
        public static final String getBookChapterInfoList = "getBookChapterInfoList";
        public static final String GetExamList = "GetExamList";
        public static final String GetPoll = "GetPoll";
        public static final String GetPollList = "GetPollList";
        public static final String GetExam = "GetExam";
        public static final String GetTrainList = "GetTrainList";
        public static final String GetTrainPeriod = "GetTrainPeriod";
        public static final String UploadTimeNode = "UploadTimeNode";
        public static final String getTrainningClass="getTrainningClass";

        public static final String getArticleChannelInfoList="getArticleChannelInfoList";

        public static final String getCourseInfoList="getCourseInfoList";
        public static final String getUserCourseInfo="getUserCourseInfo";
        public static final String SyncUserStudyData="SyncUserStudyData";
        public static final String CheckCard="CheckCard";
        public static final String SignUpConfirm="SignUpConfirm";
        public static final String CancelSignUp="CancelSignUp";
        public static final String GetPlanTrainList="GetTrainPeriod";
        public static final String getRankInfoList="getRankInfoList";
    }
}
