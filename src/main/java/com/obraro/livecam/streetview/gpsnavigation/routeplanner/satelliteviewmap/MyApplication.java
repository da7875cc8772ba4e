/*
 * Sets up process-wide services once in onCreate, before any activity runs: Firebase, the
 * preference library, the AdMob and Audience Network ad SDKs, and multidex. It also keeps the
 * application object in a static field for code that needs a context.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.preference.PowerPreference;

public class MyApplication extends MultiDexApplication {

    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this); // for SplashActivity's remote config and FcmFireBaseID
        PowerPreference.init(this); // InAppBilling records purchases in its default file
        MobileAds.initialize(this); //Initializes admob
        AudienceNetworkAds.initialize(this); //Initialize Fb Audience
        // Audience Network integration problems are reported through the ad callbacks instead of
        // being thrown.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        MultiDex.install(this);
    }

    /**
     * Set at the start of onCreate, so the framework-created application is what
     * applicationContext() returns from then on.
     */
    private static MyApplication instance;

    public static MyApplication applicationContext() {
        if (instance != null)
            return instance;
        instance = new MyApplication();
        return instance;
    }
}
