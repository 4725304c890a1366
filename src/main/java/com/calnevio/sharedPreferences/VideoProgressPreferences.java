/*
 * Saves a video's last playback position in the SharedPreferences file "VideoProgress", keyed by
 * videoID.
 */
package com.calnevio.sharedPreferences;

import android.content.Context;

import com.calnevio.bean.CourseListInfo;

/** Last playback position (ms) per video id. */
public class VideoProgressPreferences {
    private final Context context;

    public VideoProgressPreferences(Context context) {
        this.context = context;
    }

    public void setVideoPreferences(CourseListInfo info, String videoName, String videoID, String positionMs) {
        // apply() writes in the background; a later save for the same videoID replaces the earlier
        // position.
        context.getSharedPreferences("VideoProgress", Context.MODE_PRIVATE).edit().putString(videoID, positionMs).apply();
    }
}
