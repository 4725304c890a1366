/*
 * Loads three rankings in parallel and reports them together. getRankingList starts one task each
 * for types "1", "2" and "3". As each finishes on the main thread, it stores its list in the
 * matching field and calls onRankingList with all three lists. A failed type leaves its field as
 * before and triggers no callback.
 */
package com.calnevio.presenter;

import android.os.AsyncTask;
import android.util.Log;

import com.calnevio.bean.RankInfo;
import com.calnevio.http.GetRankInfoList;
import com.calnevio.interf.CallBack;

import java.util.ArrayList;
import java.util.List;

public class RankingPresenter {

    /**
     * These start empty so that callbacks fired before the other types load get empty lists, not
     * null.
     */
    private List<RankInfo> studentList = new ArrayList<>();
    private List<RankInfo> departmentList = new ArrayList<>();
    private List<RankInfo> classList = new ArrayList<>();
    CallBack.RankingCallBack rankingCallBack;

    public RankingPresenter(CallBack.RankingCallBack rankingCallBack) {
        this.rankingCallBack = rankingCallBack;
    }

    public void getRankingList() {
        // The three tasks may finish in any order, so the callback can fire up to three times,
        // each time with more lists filled.
        new GetRankingListTask().execute("1");
        new GetRankingListTask().execute("2");
        new GetRankingListTask().execute("3");
    }

    private class GetRankingListTask extends AsyncTask<String, Void, String> {

        private String rankType = "";
        List<RankInfo> rankInfoList = null;

        @Override
        protected String doInBackground(String... strings) {
            rankType = strings[0];
            // Asks for up to 1000 entries of the given type.
            rankInfoList = new GetRankInfoList(rankType, 1000).connect();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (rankInfoList == null) {
                return;
            }
            // "1" fills the student list and "2" the class list. Every other type, here "3", fills
            // the department list.
            if (rankType.equals("1")) {
                studentList = rankInfoList;
            } else {
                if (rankType.equals("2")) {
                    classList = rankInfoList;
                    Log.e("lRankInfoList", classList.toString());
                } else {
                    departmentList = rankInfoList;
                }
            }
            rankingCallBack.onRankingList(classList, departmentList, studentList);

        }
    }

}
