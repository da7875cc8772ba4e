/*
 * Base for YouTube player activities that handles a failed player start. A failure the user can
 * fix shows the library's error dialog under request code 1; any other failure shows a long toast
 * with the result's text. When that dialog's activity returns with the same code, initialization
 * is retried on the provider the subclass supplies, with the key from PlayerActivity and this
 * activity as listener again.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.liveCams;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class YoutubeFailureRecoveryActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener  {

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format("Error: %s", result.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so a retry happens however the recovery screen was left.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization once the recovery dialog returns
            getYouTubePlayerProvider().initialize(PlayerActivity.Companion.getApiKey(), this);
        }
    }

    /**
     * Subclasses return the player view or fragment that the retry initializes.
     */
    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
