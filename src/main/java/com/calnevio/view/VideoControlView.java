/*
 * Wraps an IjkVideoView in a player control layer made of inflated child views: play/pause and
 * screen-switch buttons, a seek bar with time labels, a buffering spinner and a controller bar
 * that slides in and out on taps. Once the player reports it is prepared, a one-second Timer posts
 * messages to a Handler that copies the playback position into the seek bar. The seek bar's change
 * callback then refreshes the time text and, for "nstdc" videos, starts a thread chain that sends
 * study time to the server. Child views exist only after onFinishInflate, which Android calls when
 * this view is inflated from XML, and setUpdateSigleTime must run before an "nstdc" video plays
 * because the upload reads the stored course info.
 */
package com.calnevio.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.application.MyApplication;
import com.calnevio.bean.CourseListInfo;
import com.calnevio.bean.Node;
import com.calnevio.http.UpdateUserCourse;
import com.calnevio.http.UploadTimeNode;
import com.calnevio.interf.CallBack;
import com.calnevio.presenter.PlayVideoPresenter;
import com.calnevio.sharedPreferences.VideoProgressPreferences;
import com.calnevio.utils.NetworkStatus;
import com.calnevio.utils.ToastUtil;
import com.calnevio.widget.IjkVideoView;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * One object serves as every listener, so clicks, the controller animation, seek bar drags and
 * player events all come back to the methods below, with clicks routed by view id in onClick.
 */
public class VideoControlView extends FrameLayout implements View.OnClickListener, Animator.AnimatorListener, SeekBar.OnSeekBarChangeListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {


    public IjkVideoView videoView;

    private FrameLayout viewBox;
    private LinearLayout videoPauseBtn;
    private LinearLayout screenSwitchBtn;
    private LinearLayout videoControllerLayout;
    private TextView videoCurTimeText;
    public SeekBar videoSeekBar;
    public ProgressBar progressBar;
    private TextView videoTotalTimeText;
    private ImageView videoPlayImg;
    private ImageView videoPauseImg;
    private LinearLayout touchStatusView;
    private ImageView touchStatusImg;
    private TextView touchStatusTime;
    /**
     * Milliseconds from getDuration; it also becomes the seek bar maximum, so seek bar progress is
     * in milliseconds too.
     */
    private int duration;
    private String formatTotalTime;

    private Context context;
    /**
     * Message code the timer task sends and videoHandler matches; being a final int with a
     * constant value, it can serve as a case label.
     */
    private final int UPDATE_VIDEO_SEEKBAR = 1000;

    private int position;

    private CallBack.VideoCompelteInterface videoCompelteInterface;
    private PlayVideoPresenter presenter = null;

    /**
     * Starts as an empty string rather than null, so the equals check in onProgressChanged works
     * before setUpdateSigleTime is called.
     */
    private String videoType = "";
    private String videoName;
    private String videoID;
    private Node node;
    CourseListInfo info;

    public VideoControlView(Context context) {
        this(context, null);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControlView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        // Inflated with no parent and attached later by addView, so the root layout parameters in
        // the XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.view_video_control_, null);
        viewBox = (FrameLayout) view.findViewById(R.id.viewBox);
        videoView = (IjkVideoView) view.findViewById(R.id.videoView);
        videoPauseBtn = (LinearLayout) view.findViewById(R.id.videoPauseBtn);
        screenSwitchBtn = (LinearLayout) view.findViewById(R.id.screen_status_btn);
        videoControllerLayout = (LinearLayout) view.findViewById(R.id.videoControllerLayout);
        touchStatusView = (LinearLayout) view.findViewById(R.id.touch_view);
        touchStatusImg = (ImageView) view.findViewById(R.id.touchStatusImg);
        touchStatusTime = (TextView) view.findViewById(R.id.touch_time);
        videoCurTimeText = (TextView) view.findViewById(R.id.videoCurTime);
        videoTotalTimeText = (TextView) view.findViewById(R.id.videoTotalTime);
        videoSeekBar = (SeekBar) view.findViewById(R.id.videoSeekBar);
        videoPlayImg = (ImageView) view.findViewById(R.id.videoPlayImg);
        videoPlayImg.setVisibility(GONE); //  播放视频过程中不显示
        videoPauseImg = (ImageView) view.findViewById(R.id.videoPauseImg);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar); //  进度转速圈圈

        // Registering this view as the listener routes every event to the callbacks in this class.
        videoPauseBtn.setOnClickListener(this);
        videoSeekBar.setOnSeekBarChangeListener(this);
        videoPauseBtn.setOnClickListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        screenSwitchBtn.setOnClickListener(this);
        videoPlayImg.setOnClickListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        viewBox.setOnClickListener(this);

        addView(view);
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        duration = videoView.getDuration();
        int[] minuteAndSecond = getMinuteAndSecond(duration);
        // For example, 185000 ms gives 3 minutes 5 seconds and the label "03:05".
        videoTotalTimeText.setText(String.format("%02d:%02d", minuteAndSecond[0], minuteAndSecond[1]));
        formatTotalTime = String.format("%02d:%02d", minuteAndSecond[0], minuteAndSecond[1]);
        videoSeekBar.setMax(duration); //    设置滚动条最大值
        progressBar.setVisibility(View.GONE);
        iMediaPlayer.start();  //  记得加这句代码，否则视频不会自动播放
        // start and startb disable the pause button until this point, so it cannot be pressed
        // before the player is ready.
        videoPauseBtn.setEnabled(true);
        videoPauseImg.setImageResource(R.drawable.video_pause);

        //  开启计时器
        if (timer == null){
            timer = new Timer();
            timer.schedule(timerTask, 0, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view leaves its window when the screen is destroyed: the timer ends with it.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Integer division truncates, so 185999 ms still gives 3:05, and minutes are not capped at 60:
     * two hours gives 120 minutes.
     */
    private int[] getMinuteAndSecond(int duration) {
        duration /= 1000;
        int minute = duration / 60;
        int second = duration % 60;
        return new int[]{minute, second};
    }

    /**
     * Position in milliseconds, the same unit as the seek bar.
     */
    public void seekTo(int position) {
        videoView.seekTo(position);
    }

    public void start(String videoSrc) {
        // The trimmed text is only logged; the address is used as passed in.
        Log.e("PlayVideoUrl", videoSrc.trim());
        videoPauseBtn.setEnabled(false);
        /// 地址转码
        videoView.setVideoURI(Uri.parse(Uri.encode(videoSrc, "-![.:/,%?&=]")));
        videoView.start();
    }

    /**
     * Same as start, but the address is parsed as given with no encoding step.
     */
    public void startb(String videoSrc) {
        Log.e("PlayVideoUrl", videoSrc.trim());
        videoPauseBtn.setEnabled(false);
        videoView.setVideoURI(Uri.parse(videoSrc));
        videoView.start();
    }

    /**
     * Stores what updateData and the study-time upload read; info must be non-null before an
     * "nstdc" video plays, because onProgressChanged calls getCourseNumber on it.
     */
    public void setUpdateSigleTime(CourseListInfo info, String videoType, String videoName, String videoID, Node node) {
        this.info = info;
        this.videoType = videoType;
        this.videoName = videoName;
        this.videoID = videoID;
        this.node = node;
    }

    public void updateData() {
        if (info != null) {
            // Saves the current position in milliseconds as a string, only when course info has
            // been set.
            new VideoProgressPreferences(context).setVideoPreferences(info, videoName, videoID, videoView.getCurrentPosition() + "");
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress is in milliseconds because the seek bar maximum is the duration.
        int[] minuteAndSecond = getMinuteAndSecond(progress);
        videoCurTimeText.setText(String.format("%02d:%02d", minuteAndSecond[0], minuteAndSecond[1]));
        //  每隔一分钟更新数据

        if (videoType.equals("nstdc") && !fromUser) {

            // Progress comes from the one-second timer and from dragging; only the timer's counts.
            // The upload is sent when the seconds part reads 59. For example, 179400 ms gives 2:59,
            // which is sent as "000259".
            if (minuteAndSecond[1] == 59) {
                //  更新时间 一分钟
                String s = "00" + String.format("%02d%02d", minuteAndSecond[0], minuteAndSecond[1]);
                // Each matching tick starts a new UpdateProgeres thread through updateSigleTime.
                updateSigleTime(s, info.getCourseNumber());
            }

        }
    }

    private Timer timer = null;
    private int touchStep = 1000;
    private int touchPosition = -1;
    /**
     * The controller bar starts visible; animation blocks a new slide until onAnimationEnd flips
     * both flags.
     */
    private boolean videoControllerShow = true;
    private boolean animation = false;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing matters because videoHandler writes the position only while playing, so the
        // timer cannot move the thumb during a drag.
        videoView.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the dragged position in milliseconds and resumes playback, even if the video
        // was paused before the drag.
        videoView.seekTo(videoSeekBar.getProgress());
        videoView.start();
        videoPlayImg.setVisibility(INVISIBLE);
        videoPauseImg.setImageResource(R.drawable.video_pause);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        videoPauseImg.setImageResource(R.drawable.video_play);
        videoPlayImg.setVisibility(VISIBLE);
        // Called with no null check, so setVideoCompelteListener has to be called before any video
        // can finish.
        videoCompelteInterface.VideoCompelteListener();
    }

    public void setVideoCompelteListener(CallBack.VideoCompelteInterface videoCompelteInterface) {
        this.videoCompelteInterface = videoCompelteInterface;
    }


    public void startNextVideo() {
        // Goes through the videoPlayImg case of onClick: starts whatever address is currently set,
        // hides the overlay and shows the pause icon.
        videoPlayImg.performClick();
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // A negative network status gives the connection-failure toast; anything else gives the
        // bad-address toast. Returning true reports the error as handled.
        if (NetworkStatus.getNetWorkStatus(context) < 0) {
            ToastUtil.showToast("网络连接失败,请检查网络");
        } else {
            ToastUtil.showToast("视频播放地址错误");
        }
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Only the buffering start and end events act, by showing and hiding the spinner; track
        // lagging and other codes are ignored, and false is returned for all.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.e("onInfo", "BUFFERING_START");
                progressBar.setVisibility(VISIBLE);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.e("onInfo", "BUFFERING_end");
                progressBar.setVisibility(GONE);
                break;
        }
        return false;
    }

    /**
     * 更新时间 一分钟
     */
    class UpdateProgeres extends Thread {
        String upTime;
        String CourseNumber;
        String result;
        Handler handler;

        public UpdateProgeres(String upTime, String CourseNumber) {
            this.upTime = upTime;
            this.CourseNumber = CourseNumber;
            // Handler with no looper argument binds to the constructing thread's looper; that is
            // the thread on which updateSigleTime is called.
            handler = new Handler();
        }

        @Override
        public void run() {
            // With no user the update is skipped, but the upload thread is still started and then
            // returns at its own null check.
            if (MyApplication.myUser != null) {
                result = new UpdateUserCourse(MyApplication.myUser.getUserID(), CourseNumber, "add").connect();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new UpLoadTimeThread(upTime, CourseNumber).start();
                }
            });
        }
    }

    //  上传课程学习时间
    class UpLoadTimeThread extends Thread {
        String upTime;
        String CourseNumber;

        public UpLoadTimeThread(String time, String CourseNumber) {
            this.upTime = time;
            this.CourseNumber = CourseNumber;
        }

        @Override
        public void run() {
            // Signed out meanwhile: nothing to send.
            if (MyApplication.myUser == null) {
                return;
            }
            UploadTimeNode uploadTimeNode = new UploadTimeNode(MyApplication.myUser.getUserID(), CourseNumber, upTime);
            uploadTimeNode.connect();
        }
    }

    /**
     * Runs on the Timer's background thread, which must not touch views, so it only sends a
     * message to videoHandler.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            videoHandler.sendEmptyMessage(UPDATE_VIDEO_SEEKBAR);
        }
    };


    /**
     * Created with the view, so it handles messages on the thread that built this view, where
     * updating the seek bar is allowed.
     */
    private Handler videoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_VIDEO_SEEKBAR:
                    if (videoView.isPlaying()) {
                        // setProgress here triggers onProgressChanged with fromUser false, which
                        // is what drives the time label and the upload check.
                        videoSeekBar.setProgress(videoView.getCurrentPosition());
                    }
                    break;
            }
        }
    };

    private float touchLastX;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id.screen_status_btn:
                // Portrait and landscape swap with each other; any other orientation value leaves
                // the request unchanged.
                int orientation = getResources().getConfiguration().orientation;
                // The context must be an Activity.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.videoPauseBtn:
                // Toggles by player state, keeping the small icon and the large overlay in step
                // with it.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoPauseImg.setImageResource(R.drawable.video_play);
                    videoPlayImg.setVisibility(VISIBLE);
                } else {
                    videoView.start();
                    videoPauseImg.setImageResource(R.drawable.video_pause);
                    videoPlayImg.setVisibility(INVISIBLE);
                }
                break;
            case R.id.videoPlayImg:
                videoView.start();
                videoPlayImg.setVisibility(INVISIBLE);
                videoPauseImg.setImageResource(R.drawable.video_pause);
                break;

            case R.id.viewBox:
                float curY = videoControllerLayout.getY();

                if (!animation && videoControllerShow) {
                    /// 播放视频时点击如果底部控制器是没有在动画状态并且显示状态时,让其底部向下进行动画并消失
                    animation = true;
                    // Slides the bar down by its own height in 200 ms; for example, a bar at y 600
                    // with height 80 moves to 680, and the next tap moves it back to 600.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(videoControllerLayout, "y", curY, curY + videoControllerLayout.getHeight());
                    animator.setDuration(200);
                    animator.start();
                    // The listener is added after start, but onAnimationEnd still arrives on a
                    // later frame, and the start callback it misses is empty.
                    animator.addListener(this);
                } else if (!animation) {
                    /// 播放视频时点击时底部控制器不在动画状态且不是显示状态时,让其底部向上进行动画出现
                    animation = true;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(videoControllerLayout, "y", curY, curY - videoControllerLayout.getHeight());
                    animator.setDuration(200);
                    animator.start();
                    animator.addListener(this);
                }
                break;
        }
    }


    public void updateSigleTime(String upTime, String CourseNumber) {
        // Each call starts a separate thread, even when several calls come close together.
        new UpdateProgeres(upTime, CourseNumber).start();
    }


    /**
     * Fills the parent and switches touchStatusImg to the exit icon; requestLayout makes the video
     * view measure again at the new size.
     */
    public void setFullScreen() {
        touchStatusImg.setImageResource(R.drawable.video_full_screen_exit);
        // These params assume the parent is a LinearLayout.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        videoView.requestLayout();
    }

    /**
     * height is in pixels, as LayoutParams takes it.
     */
    public void setNormalScreen(int height) {
        touchStatusImg.setImageResource(R.drawable.video_full_screen);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        videoView.requestLayout();
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Clearing the flag here is what lets the next tap start a slide, and flipping the
        // visibility state makes that slide go the other way.
        animation = false;
        videoControllerShow = !videoControllerShow;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

}
