/*
 * Wraps one Android MediaPlayer per setVideoURI call and prepares it asynchronously. start and
 * seekTo calls made before preparation are recorded in startWanted and seekWhenPrepared, and
 * onPrepared replays them. The surface callbacks attach and detach the display whenever the
 * surface comes or goes. Listeners receive the mediaPlayer adapter, so a listener's start() goes
 * back through this view.
 */
package com.calnevio.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video surface playing through the device's MediaPlayer. A seek or start asked for before the
 * player is prepared is kept and applied on prepare; the listeners get an IMediaPlayer over it.
 */
public class IjkVideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    /**
     * True from onPrepared until stopPlayback or an error. Every player call except release is
     * guarded by it.
     */
    private boolean prepared;
    /**
     * The last start or pause intent; onPrepared acts on it, and completion clears it.
     */
    private boolean startWanted;
    /**
     * Position to seek to on prepare, and what getCurrentPosition reports before that; 0 means no
     * pending seek.
     */
    private int seekWhenPrepared;
    /**
     * Zero until the first size callback, and onMeasure then uses its default sizing.
     */
    private int videoWidth;
    private int videoHeight;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    /**
     * Handed to every listener, so a listener calling start() sets startWanted just like a direct
     * call.
     */
    private final IMediaPlayer mediaPlayer = new IMediaPlayer() {
        @Override
        public void start() {
            IjkVideoView.this.start();
        }
    };

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    /** A URI without scheme is a file path. */
    public void setVideoURI(Uri uri) {
        // Releases the old player and resets the state, so a seek or start asked for before this
        // call does not carry over; call seekTo after setVideoURI.
        stopPlayback();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        try {
            player.setDataSource(getContext(), uri);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
        } catch (Exception e) {
            // Failures from setDataSource go through the same error path as player errors, with
            // extra 0.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        startWanted = true;
        // Before preparation only the flag is set, and onPrepared starts playback.
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        // Clears the flag even before prepare, so calling start and then pause before prepare does
        // not autoplay.
        startWanted = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int ms) {
        if (prepared) {
            player.seekTo(ms);
        } else {
            // Only the last request before prepare is kept.
            seekWhenPrepared = ms;
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        // Before prepare it reports the pending seek, for example 0 right after setVideoURI, or
        // 30000 after seekTo(30000).
        return prepared ? player.getCurrentPosition() : seekWhenPrepared;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        startWanted = false;
        seekWhenPrepared = 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Zero is skipped because playback starts at 0 anyway.
        if (seekWhenPrepared > 0) {
            mp.seekTo(seekWhenPrepared);
        }
        // The seek is issued before start, so playback begins at the saved position.
        if (startWanted) {
            mp.start();
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mediaPlayer);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        startWanted = false;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mediaPlayer);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The player is not released here; stopPlayback or setVideoURI does that. If this returns
        // false (no listener, or it declines), MediaPlayer calls onCompletion next.
        prepared = false;
        return onErrorListener != null && onErrorListener.onError(mediaPlayer, what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return onInfoListener != null && onInfoListener.onInfo(mediaPlayer, what, extra);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // Measures again so onMeasure can apply the new aspect ratio.
        requestLayout();
    }

    /** Fills the space it is given and keeps the video's aspect ratio. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Fits the video inside the space while keeping its ratio. With 1080x1920 available
            // and a 1280x720 video, 1280*1920 > 1080*720, so height becomes 1080*720/1280 = 607.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player keeps its state when the surface goes away; only the display is detached.
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
