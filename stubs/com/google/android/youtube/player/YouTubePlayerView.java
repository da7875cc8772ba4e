package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayerView (served by no registry; a player is
 * not rebuilt here): initialize succeeds at once, and the loaded video is shown as "YouTube video: <id>".
 */
public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
    private String videoId;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Player(), false);
    }

    /** The stand-in's window for tests: the id of the video loaded into this view, or null. */
    public String getVideoId() {
        return videoId;
    }

    private final class Player implements YouTubePlayer {
        @Override
        public void loadVideo(String id) {
            videoId = id;
            setText("YouTube video: " + id);
        }
    }
}
