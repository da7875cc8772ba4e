/*
 * Runs the launch screen. While a progress view is shown, it fetches Firebase Remote Config and
 * copies its ad IDs and on/off flags into the default SharedPreferences. For users without billing
 * status it then loads a native ad. The privacy layout, with its checkbox and Continue button,
 * appears when that ad loads or fails, or otherwise when a 7-second fallback timer fires, and a
 * separate 1.5-second timer swaps two loading layouts. The handler and runnable fields are shared
 * so the ad callbacks can cancel the fallback timer.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.gpsnavigation.customnotification.services.FcmFireBaseID;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.InAppBilling;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.MainActivity;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.AdListener;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.AdsUtils;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.BillingUtils;

public class SplashActivity extends AppCompatActivity {
    /**
     * Null until setupRemoteConfig assigns the singleton; configUpdated reads from it, so that
     * method must only run after the assignment.
     */
    private FirebaseRemoteConfig fbRemoteConfig = null;
    private SharedPreferences sharedPreferences;
    /**
     * True from onPause until the next onResume.
     */
    private boolean isPaused = false;

    private CheckBox checkBox;
    private CardView privacyLayout;
    private LinearLayout prog, titleLayout;
    private Button continueBtn;
    /**
     * Main-thread handler and the fallback runnable from startTimer; the ad callbacks in setupAds
     * check both for null and use them to cancel the pending 7-second reveal.
     */
    private Handler handler;
    private Runnable runnable;
    private TextView privacyText;

    private SpannableString spannableString;
    private ClickableSpan clickableSpan;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
        FcmFireBaseID.Companion.subscribeToTopic();



        checkBox = findViewById(R.id.checkbox);
        privacyLayout = findViewById(R.id.privacy_layout);
        prog = findViewById(R.id.progress_splash);
        titleLayout = findViewById(R.id.title_layout);

        // The progress view stays visible until the privacy layout is revealed by an ad callback,
        // by the billed branch of setupAds or by the fallback timer.
        prog.setVisibility(View.VISIBLE);
        InAppBilling.Companion.setData(this);
        // The config fetch starts before the timers but finishes asynchronously, so either its
        // callback chain or the 7-second timer may reveal the privacy layout first.
        setupRemoteConfig();
        startTimer();
        startLoadingLayoutTimer();


        continueBtn = findViewById(R.id.continue_btn);
        continueBtn.setOnClickListener(view -> {
            // Without the checkbox ticked nothing is launched; only the toast in the else branch
            // appears.
            if (checkBox.isChecked()) {
                Intent intent;
                // Users without billing status are sent to Premium first; the others go straight
                // to MainActivity.
                if (!BillingUtils.getBillingStatus(this)) {
                    intent = new Intent(this, Premium.class);
                }

                else {
                    intent = new Intent(this, MainActivity.class);
                }

                // This flag lets the started screen tell that it was opened from the splash.
                intent.putExtra("isFromSplash", true);
                if (!BillingUtils.getBillingStatus(this)) {
                        // Falls back to an empty string if no fetch has ever stored this key, for
                        // example when Continue is reached through the timer before the first
                        // config callback on a first launch.
                        String interstitialId = sharedPreferences.getString("ADMOB_SPLASH_INTERSTITIAL_ID", "");

                        // This is a substring test: a missing key counts as on through the
                        // default, and any stored value containing "on" enables the interstitial,
                        // while a value such as "off" does not, since it never contains "on".
                        if (sharedPreferences.getString("SPLASH_INTERSTITIAL_STATUS", "on").contains("on")) {
                            // In this branch the intent is handed to the ad helper instead of
                            // being started here.
                            AdsUtils.loadAdmobInterstitialAd(false, intent, null, this, interstitialId);
                        } else {
                            startActivity(intent);
                        }
                } else {
                    startActivity(intent);
                }
            } else {
                Toast.makeText(SplashActivity.this, "Please accept Privacy Policy to continue", Toast.LENGTH_SHORT).show();
            }

        });

        privacyText = findViewById(R.id.privacy_text);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The splash is not finished here, so leaving the policy screen returns to it.
                startActivity(new Intent(SplashActivity.this, PrivacyPolicy.class));
            }
        });
    }


    void setupRemoteConfig() {
        fbRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(1)
                        .build();

        fbRemoteConfig.setConfigSettingsAsync(configSettings);
        // getString returns these XML defaults for any key that no activated fetch has supplied.
        fbRemoteConfig.setDefaultsAsync(R.xml.remote_config_file);

        // A success listener and a failure listener, so each fetch reaches configUpdated once.
        fbRemoteConfig.fetchAndActivate()
                .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean activated) {
                        configUpdated();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                configUpdated();
            }
        });
    }

    void configUpdated() {

        // One editor collects every put. Each apply() pushes all edits made so far into the
        // in-memory preferences at once and saves them to disk in the background, so later applies
        // include the earlier puts again.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Each value is stored under the same key name as in remote config. After a failed fetch,
        // the values are the last activated ones or the XML defaults.
        editor.putString("MOPUB_INTERSTITIAL_ID",
                fbRemoteConfig.getString("MOPUB_INTERSTITIAL_ID"))
                .apply();

        editor.putString("MOPUB_NATIVE_ID",
                fbRemoteConfig.getString("MOPUB_NATIVE_ID"))
                .apply();
        editor.putString("MOPUB_SPLASH_NATIVE_ID",
                fbRemoteConfig.getString("MOPUB_NATIVE_ID"))
                .apply();
        editor.putString("MOPUB_RECTANGLE_ID",
                fbRemoteConfig.getString("MOPUB_RECTANGLE_ID"))
                .apply();

        editor.putString("MOPUB_BANNER_ID",
                fbRemoteConfig.getString("MOPUB_BANNER_ID"))
                .apply();

        // Read by setupAds; an empty value means no splash native ad is requested.
        editor.putString("ADMOB_SPLASH_NATIVE_ID_NEW",
                fbRemoteConfig.getString("ADMOB_SPLASH_NATIVE_ID_NEW"))
                .apply();

        editor.putString("ADMOB_DASHBOARD_NATIVE_ID",
                fbRemoteConfig.getString("ADMOB_DASHBOARD_NATIVE_ID"))
                .apply();

        // Read as the interstitial ID by the Continue handler.
        editor.putString("ADMOB_SPLASH_INTERSTITIAL_ID",
                fbRemoteConfig.getString("ADMOB_SPLASH_INTERSTITIAL_ID"))
                .apply();

        editor.putString("LIVE_EARTH_MAP_INTERSTITIAL_STATUS",
                fbRemoteConfig.getString("LIVE_EARTH_MAP_INTERSTITIAL_STATUS"))
                .apply();

        editor.putString("GPS_NAVIGATION_INTERSTITIAL_STATUS",
                fbRemoteConfig.getString("GPS_NAVIGATION_INTERSTITIAL_STATUS"))
                .apply();

        editor.putString("LIVE_EARTH_CAM_INTERSTITIAL_STATUS",
                fbRemoteConfig.getString("LIVE_EARTH_CAM_INTERSTITIAL_STATUS"))
                .apply();

        editor.putString("WORLD_GLOBE_INTERSTITIAL_STATUS",
                fbRemoteConfig.getString("WORLD_GLOBE_INTERSTITIAL_STATUS"))
                .apply();

        editor.putString("LIVE_TRAFFIC_INTERSTITIAL_STATUS",
                fbRemoteConfig.getString("LIVE_TRAFFIC_INTERSTITIAL_STATUS"))
                .apply();

        editor.putString("ROUTE_FINDER_INTERSTITIAL_STATUS",
                fbRemoteConfig.getString("ROUTE_FINDER_INTERSTITIAL_STATUS"))
                .apply();

        editor.putString("NEARBY_PLACES_INTERSTITIAL_STATUS",
                fbRemoteConfig.getString("NEARBY_PLACES_INTERSTITIAL_STATUS"))
                .apply();

        editor.putString("AREA_CALCULATOR_INTERSTITIAL_STATUS",
                fbRemoteConfig.getString("AREA_CALCULATOR_INTERSTITIAL_STATUS"))
                .apply();

        editor.putString("LIVE_WEATHER_INTERSTITIAL_STATUS",
                fbRemoteConfig.getString("LIVE_WEATHER_INTERSTITIAL_STATUS"))
                .apply();

        editor.putString("COMPASS_INTERSTITIAL_STATUS",
                fbRemoteConfig.getString("COMPASS_INTERSTITIAL_STATUS"))
                .apply();

        editor.putString("SPEEDOMETER_INTERSTITIAL_STATUS",
                fbRemoteConfig.getString("SPEEDOMETER_INTERSTITIAL_STATUS"))
                .apply();

        // Read by the Continue handler to decide whether the splash interstitial path is taken.
        editor.putString("SPLASH_INTERSTITIAL_STATUS",
                fbRemoteConfig.getString("SPLASH_INTERSTITIAL_STATUS"))
                .apply();

        editor.putString("EXIT_INTERSTITIAL_STATUS",
                fbRemoteConfig.getString("EXIT_INTERSTITIAL_STATUS"))
                .apply();

        editor.putString("BACK_INTERSTITIAL_STATUS",
                fbRemoteConfig.getString("BACK_INTERSTITIAL_STATUS"))
                .apply();

        editor.putString("GIFT_INTERSTITIAL_STATUS",
                fbRemoteConfig.getString("GIFT_INTERSTITIAL_STATUS"))
                .apply();

        editor.putString("PREMIUM_INTERSTITIAL_STATUS",
                fbRemoteConfig.getString("PREMIUM_INTERSTITIAL_STATUS"))
                .apply();

        editor.putString("EXIT_NATIVE_STATUS",
                fbRemoteConfig.getString("EXIT_NATIVE_STATUS"))
                .apply();

        // Read by setupAds as the native ad CTR setting, which falls back to "high" when the key
        // was never stored.
        editor.putString("ADMOB_NATIVE_CTR_NEW",
                fbRemoteConfig.getString("ADMOB_NATIVE_CTR_NEW"))
                .apply();

        editor.putString("MOPUB_NATIVE_CTR",
                fbRemoteConfig.getString("MOPUB_NATIVE_CTR"))
                .apply();

        editor.putString("DASHBOARD_NATIVE_STATUS",
                fbRemoteConfig.getString("DASHBOARD_NATIVE_STATUS"))
                .apply();

        editor.putString("VOICE_NAVIATION_NATIVE_STATUS",
                fbRemoteConfig.getString("VOICE_NAVIATION_NATIVE_STATUS"))
                .apply();

        editor.putString("SPEEDOMETER_NATIVE_STATUS",
                fbRemoteConfig.getString("SPEEDOMETER_NATIVE_STATUS"))
                .apply();
        editor.putString("CATEGORIES_NATIVE_STATUS",
                fbRemoteConfig.getString("CATEGORIES_NATIVE_STATUS"))
                .apply();
        editor.putString("NEARBY_PLACES_NATIVE_STATUS",
                fbRemoteConfig.getString("NEARBY_PLACES_NATIVE_STATUS"))
                .apply();
        editor.putString("PERMISSION_NATIVE_STATUS",
                fbRemoteConfig.getString("PERMISSION_NATIVE_STATUS"))
                .apply();
        editor.putString("AREA_CALCULATOR_NATIVE_STATUS",
                fbRemoteConfig.getString("AREA_CALCULATOR_NATIVE_STATUS"))
                .apply();
        editor.putString("LIVE_WEATHER_NATIVE_STATUS",
                fbRemoteConfig.getString("LIVE_WEATHER_NATIVE_STATUS"))
                .apply();
        editor.putString("COMPASS_NATIVE_STATUS",
                fbRemoteConfig.getString("COMPASS_NATIVE_STATUS"))
                .apply();

        editor.putString("BANNER_STATUS",
                fbRemoteConfig.getString("BANNER_STATUS"))
                .apply();



        // Runs after the puts, so the apply calls have already updated the in-memory values that
        // setupAds reads.
        setupAds();
    }

    /**
     * Decides how the privacy layout is revealed. Billed users get it at once; others get it from
     * the native ad's load or error callback or, when no ID is stored, only from the 7-second
     * timer.
     */
    void setupAds() {
            if (!BillingUtils.getBillingStatus(this)) {
                String ctr = sharedPreferences.getString("ADMOB_NATIVE_CTR_NEW", "high");
                String splashNativeId = sharedPreferences.getString("ADMOB_SPLASH_NATIVE_ID_NEW", "");

                // Example: an empty ID from the preferences has length 0, so no ad is requested,
                // titleLayout stays visible, and the timer later shows the privacy layout.
                if (splashNativeId.length() > 0) {
                    AdsUtils.loadAdmobNativeAd((RelativeLayout) findViewById(R.id.native_container), new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Cancels the fallback, which would otherwise run again after the
                            // layout is already revealed.
                            if (handler != null && runnable != null) {
                                handler.removeCallbacks(runnable);
                            }
                            // Hides the title, unlike the timer path, which leaves the title
                            // showing.
                            titleLayout.setVisibility(View.GONE);
                            privacyLayout.setVisibility(View.VISIBLE);
                            prog.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdError() {
                            // A failed ad reveals the same layout as a loaded one, so the user
                            // still reaches the Continue button.
                            if (handler != null && runnable != null) {
                                handler.removeCallbacks(runnable);
                            }
                            titleLayout.setVisibility(View.GONE);
                            privacyLayout.setVisibility(View.VISIBLE);
                            prog.setVisibility(View.GONE);
                        }
                    },this, splashNativeId, ctr);
                }

            }
            else {
                // Billed users skip ads. The 7-second timer is not cancelled here, and when it
                // fires it sets the same visibilities again.
                privacyLayout.setVisibility(View.VISIBLE);
                prog.setVisibility(View.GONE);
            }
    }

    @Override
    protected void onPause() {
        isPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    // Shows the privacy layout after a delay if no ad callback arrived first.
    void startTimer() {
        // A no-argument Handler binds to the calling thread's looper, which is the main thread
        // because onCreate calls this.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                        privacyLayout.setVisibility(View.VISIBLE);
                        prog.setVisibility(View.GONE);
                    }
        };

        // 7000 ms is the longest the progress view can stay up; an ad callback can reveal the
        // layout sooner and cancel this.
        handler.postDelayed(runnable, 7000);
    }

    void startLoadingLayoutTimer() {
        // After 1500 ms, loadingLayout1 is replaced by loadingLayout2, regardless of the ads or
        // the config.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The delayed runnable already runs on the main looper, so runOnUiThread executes
                // the body immediately.
                runOnUiThread(new Runnable() {
                    public void run(){
                // Any exception, such as a null view when the layout lacks either id, is caught
                // and ignored, so the splash keeps running.
                try{
                    findViewById(R.id.loadingLayout1).setVisibility(View.GONE);
                    findViewById(R.id.loadingLayout2).setVisibility(View.VISIBLE);
                }catch(Exception ex){

                }
                    }
                });
            }}, 1500);
    }
}
