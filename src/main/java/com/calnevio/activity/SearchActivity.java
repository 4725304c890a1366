/*
 * Lets the user search either courses or articles by keyword, switching between two result lists
 * with two tab buttons. initdata wires up the tabs and the search button. Each search starts a
 * background thread that queries the server and posts the result back through a Handler, which
 * refills the shared list and adapter on the UI thread. isCourse is the shared state that decides
 * which search the search button runs, and it is preset from the "search" intent extra. Tapping a
 * course result checks the network state before toPlay opens the matching player screen.
 */
package com.calnevio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevio.R;
import com.calnevio.adapter.ArticleInfoAdapter;
import com.calnevio.adapter.MycourseAdapter;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.ArticleInfo;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.bean.GetCourseInfoListBean;
import com.calnevio.http.GetCourseInfoList;
import com.calnevio.http.SearchArticle;
import com.calnevio.utils.NetworkStatus;
import com.calnevio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 搜索的界面
 */
public class SearchActivity extends BaseActivity {
    private Button courseBtn, articleBtn, searchBtn;
    private EditText et_search;
    /**
     * Selects which search the search button runs; true means courses. initdata overrides it from
     * the intent extra, and each tab click rewrites it.
     */
    private boolean isCourse = true;
    private ListView courseListView, articleListView;
    private ArticleInfoAdapter mArticleInfoAdapter;
    private MycourseAdapter mCourseAdapter;
    /**
     * Backing list handed to the course adapter once; the search thread empties and refills this
     * same list instead of replacing it.
     */
    private List<CourseListInfo> mCourseInfoList;
    /**
     * Same list instance the article adapter was built with, so clearing and refilling it and then
     * calling notifyDataSetChanged updates the screen.
     */
    private List<ArticleInfo> mArticleInfoList;
    private ImageView icon_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initview must run first, because initdata attaches listeners and adapters to the views
        // it looks up.
        initview();
        initdata();
    }


    private void initview() {
        ((TextView) findViewById(R.id.titie)).setText("搜索");
        //返回按钮
        icon_back = (ImageView) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        courseBtn = (Button) findViewById(R.id.search_course);
        articleBtn = (Button) findViewById(R.id.search_article);
        et_search = (EditText) findViewById(R.id.search_et);
        searchBtn = (Button) findViewById(R.id.search_startSearchBtn);
        courseListView = (ListView) findViewById(R.id.search_courseLV);
        articleListView = (ListView) findViewById(R.id.search_articleLV);
        // Makes the search box take focus as soon as the screen opens, so typing can start at
        // once.
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.setCursorVisible(true);
        et_search.requestFocus();



    }

    private void initdata() {
        mCourseInfoList = new ArrayList<CourseListInfo>();
        mCourseAdapter = new MycourseAdapter();
        mCourseAdapter.setData(mCourseInfoList);
        courseListView.setAdapter(mCourseAdapter);
        courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                final CourseListInfo item = mCourseAdapter.getItem(position);

                // A status of zero or less blocks playback with a toast. Exactly 2 plays at once.
                // Any other positive value goes through the confirmation dialog, whose text treats
                // it as mobile data and quotes the video size in MB.
                if (NetworkStatus.getNetWorkStatus(SearchActivity.this) > 0) {
                    if (NetworkStatus.getNetWorkStatus(SearchActivity.this) == 2) {
                        toPlay(item);
                    } else {
                        // setCancelable(false) means the dialog closes only through one of its two
                        // buttons, and only 继续 goes on to toPlay.
                        new AlertDialog.Builder(SearchActivity.this)
                                .setTitle("提示")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage("当前使用的是移动网络,继续播放或下载课件会消耗流量" + item.getVideo_size() + "MB，是否继续？")
                                .setCancelable(false)
                                .setPositiveButton("继续",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                toPlay(item);
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                    }
                } else {
                    ToastUtil.showToast("当前无网络，请检查网络设置");
                }

            }
        });
        mArticleInfoList = new ArrayList<ArticleInfo>();
        mArticleInfoAdapter = new ArticleInfoAdapter(mArticleInfoList,
                SearchActivity.this);
        articleListView.setAdapter(mArticleInfoAdapter);

        courseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isCourse = true;
                // Both tabs are cleared before the chosen one is set, so exactly one tab shows as
                // selected.
                courseBtn.setSelected(false);
                articleBtn.setSelected(false);
                courseBtn.setSelected(true);
                courseBtn.setTextColor(Color.WHITE);
                articleBtn.setTextColor(Color.RED);
                // The course search only starts with a logged-in user, because the thread reads
                // that user's ID. With an empty box the tab just changes style and the visible
                // list is left as it was.
                if(MyApplication.myUser != null && et_search.getText().toString() != null && !et_search.getText().toString().equals("")){
                    String editT = et_search.getText().toString();
                    // The arguments are channel, page size, page number and keyword, so this asks
                    // for the first page of up to 50 matches.
                    new GetCourseInfoListThread("", 50, 1, editT).start();
                    courseListView.setVisibility(View.VISIBLE);
                    articleListView.setVisibility(View.GONE);
                }

            }
        });

        articleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCourse = false;
                articleBtn.setSelected(false);
                courseBtn.setSelected(false);
                articleBtn.setSelected(true);
                articleBtn.setTextColor(Color.WHITE);
                courseBtn.setTextColor(Color.RED);
                // Unlike the course tab, this branch does not check for a logged-in user; the
                // article request takes no user ID.
                if(et_search.getText().toString() != null && !et_search.getText().toString().equals("")){
                    String editT = et_search.getText().toString();
                    new GetArticleInfoListThread(50, 1,editT).start();
                    courseListView.setVisibility(View.GONE);
                    articleListView.setVisibility(View.VISIBLE);
                }

            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no logged-in user the button does nothing for either kind of search and
                // shows no message.
                if (MyApplication.myUser == null)
                    return;
                // isCourse holds the last chosen tab, or the intent's choice if no tab was
                // clicked, so the same button runs either search. Each click starts a new thread
                // and nothing cancels earlier ones, so the list shows whichever response is posted
                // last.
                if (isCourse) {
                    if(!et_search.getText().toString().equals("") && et_search.getText().toString() != null){
                        String editT = et_search.getText().toString();
                        new GetCourseInfoListThread("", 50, 1, editT).start();
                        courseListView.setVisibility(View.VISIBLE);
                        articleListView.setVisibility(View.GONE);
                    }else {
                        Toast.makeText(SearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                    }


                } else if (!isCourse) {
                    if(!et_search.getText().toString().equals("") && et_search.getText().toString() != null){
                        String editT = et_search.getText().toString();
                        new GetArticleInfoListThread(50, 1, editT).start();
                        courseListView.setVisibility(View.GONE);
                        articleListView.setVisibility(View.VISIBLE);
                    }else {
                        Toast.makeText(SearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                    }


                }

            }
        });
        // The extra value news opens the screen on the article tab; any other value starts on
        // courses. Only the chosen tab's text is set to white here, and the other tab keeps its
        // layout colour.
        if(getIntent().getStringExtra("search").equals("news")){
            isCourse = false;
            courseBtn.setSelected(false);
            articleBtn.setSelected(false);
            articleBtn.setSelected(true);
            articleBtn.setTextColor(Color.WHITE);
        }else{
            courseBtn.setSelected(false);
            articleBtn.setSelected(false);
            courseBtn.setSelected(true);
            courseBtn.setTextColor(Color.WHITE);
        }
    }

    /**
     * 课程列表点击
     *
     * @param item
     */
    public void toPlay(CourseListInfo item) {
        Intent intent = null;
        // bytime courses open in the web-page player with just their ONLINE_URL. Every other
        // course type passes the whole item, serialized under info, to the video player.
        if (item.getCourseType().equals("bytime")) {
            intent = new Intent(SearchActivity.this, PlayH5Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", item.getONLINE_URL());
            intent.putExtras(bundle);

        } else {
            intent = new Intent(SearchActivity.this, PlayVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", item);
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 获取课程列表的线程
     *
     */
    class GetCourseInfoListThread extends Thread {
        /**
         * The Handler is created when the thread object is constructed, which happens on the UI
         * thread inside click listeners. Posted runnables therefore run on the main thread, where
         * the adapter may be touched.
         */
        private Handler handler = new Handler();
        private String channelname;
        private int PageCount;
        private int Page;
        private String Keyword;

        public GetCourseInfoListThread(String channelname, int PageCount, int Page, String Keyword) {
            this.channelname = channelname;
            this.PageCount = PageCount;
            this.Page = Page;
            this.Keyword = Keyword;
        }

        @Override
        public void run() {
            // Runs on the background thread. myUser.getUserID() needs a logged-in user, and both
            // callers check for one before starting the thread.
            GetCourseInfoList getinfolist = new GetCourseInfoList("", PageCount, Page, Keyword, MyApplication.myUser.getUserID(), 0);
            final GetCourseInfoListBean courseinfolistbean = getinfolist.connect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A failed response leaves the previous results in place, because only a
                    // non-null list replaces them. clear and addAll keep the same list object the
                    // adapter holds.
                    if (courseinfolistbean != null && courseinfolistbean.getCourseInfoList()!=null) {
                        mCourseInfoList.clear();
                        mCourseInfoList.addAll(courseinfolistbean.getCourseInfoList());
                    }
                    // Runs after either branch, so the adapter is refreshed even when nothing
                    // changed.
                    mCourseAdapter.setData(mCourseInfoList);
                }
            });
        }
    }

    /**
     * 获取文章列表的线程
     *
     */
    class GetArticleInfoListThread extends Thread {
        private Handler handler = new Handler();
        private int PageCount;
        private int Page;
        private String keyword;

        public GetArticleInfoListThread(int PageCount, int Page,String keyword) {
            this.PageCount = PageCount;
            this.Page = Page;
            this.keyword = keyword;
        }

        @Override
        public void run() {
            // Page size and page number come first, then an empty string and the keyword, matching
            // the course search's first page of 50.
            SearchArticle ga = new SearchArticle(PageCount, Page, "", keyword);
            final List<ArticleInfo> result = ga.connect();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null result is also what a search with no match gives.
                    mArticleInfoList.clear();
                    // Unlike the course search, the list is cleared before the null check, so a
                    // failed article search leaves an empty list on screen.
                    if (result != null) {
                        mArticleInfoList.addAll(result);
                    }
                    mArticleInfoAdapter.notifyDataSetChanged();
                }
            });
        }
    }


}
