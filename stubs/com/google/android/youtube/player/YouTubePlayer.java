package com.google.android.youtube.player;

/** Stand-in for the YouTube Android Player API's YouTubePlayer (served by no registry; a player is not rebuilt here): only loading a video by id. */
public interface YouTubePlayer {
    void loadVideo(String videoId);

    interface Provider {
        void initialize(String apiKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
