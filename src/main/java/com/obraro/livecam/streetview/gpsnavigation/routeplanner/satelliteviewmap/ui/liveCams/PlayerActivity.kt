/*
 * Plays a YouTube video whose link arrives in the launching intent, under a title taken from the
 * same intent. onCreate pulls the video id out of the "url" extra with getVideoId and starts the
 * player view with this activity as listener. The library later calls onInitializationSuccess,
 * which loads that id, or onInitializationFailure. The back image just goes back.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.liveCams

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R
import java.util.regex.Pattern

class PlayerActivity : YoutubeFailureRecoveryActivity(), YouTubePlayer.OnInitializedListener {

    companion object {
        const val recoveryRequest = 1
        val apiKey: String? = "YOUR_YOUTUBE_API_KEY"
    }

    private var videoId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_player)

        // Without a "url" extra the player is never initialized, so nothing plays and the title
        // keeps its layout text.
        if (intent.getStringExtra("url") != null) {
            val videoUrl = intent.getStringExtra("url")
            videoId = getVideoId(videoUrl!!)

            // A missing or empty "name" falls back to "Live Camera".
            if (intent.getStringExtra("name") != null && !TextUtils.isEmpty(
                    intent.getStringExtra(
                        "name"
                    )
                )
            ) {
                findViewById<TextView>(com.app.live3dmap.R.id.cam_title).text =
                    intent.getStringExtra("name")
            } else
                findViewById<TextView>(com.app.live3dmap.R.id.cam_title).text = "Live Camera"



            // The result arrives later through onInitializationSuccess or onInitializationFailure
            // on this activity.
            findViewById<YouTubePlayerView>(com.app.live3dmap.R.id.youtube_player).initialize(apiKey, this)
        }

        findViewById<ImageView>(com.app.live3dmap.R.id.back).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onInitializationSuccess(
        provider: YouTubePlayer.Provider?,
        player: YouTubePlayer?,
        wasRestored: Boolean
    ) {
        // A restored player keeps its own state, so the video is loaded only on a fresh start.
        if (!wasRestored) {
            // videoId is null when the url matched none of the patterns in getVideoId.
            if (videoId != null) {
                Log.v("videoId", videoId!!)
                player?.loadVideo(videoId!!)
            }else
                Log.v("videoIdNull","yes")
        }
    }

    override fun onInitializationFailure(
        provider: YouTubePlayer.Provider?,
       result: YouTubeInitializationResult?
    ) {
        if (result != null) {
            // A null result is ignored. Recoverable errors show the library's dialog under request
            // code 1, and all others are only logged.
            if (result.isUserRecoverableError) {
                result.getErrorDialog(this, recoveryRequest).show();
            } else {
                Log.v("failedPlayer",result.toString())
            }
        }
    }


    /**
     * Returns the same view that onCreate initializes.
     */
    override fun getYouTubePlayerProvider(): YouTubePlayer.Provider =
        findViewById<YouTubePlayerView>(com.app.live3dmap.R.id.youtube_player)

    // Extracts the id that follows youtu.be/, watch?v=, /videos/ or embed/ in the url
    private fun getVideoId(youTubeUrl: String): String? {
        var video_id: String? = null
        val pattern =
            "(?<=youtu.be/|watch\\?v=|/videos/|embed/)[^#&?]*"
        val complied_pattern = Pattern.compile(pattern)
        val matcher =
            complied_pattern.matcher(youTubeUrl)
        if (matcher.find()) {
            video_id = matcher.group()
        }
        return video_id
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
