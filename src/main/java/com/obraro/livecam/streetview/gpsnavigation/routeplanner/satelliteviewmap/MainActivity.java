/*
 * Runs the home screen: onCreate wires the header icons (rate, share, share location, more apps,
 * privacy, premium), starts an endless pulse on the premium icon, starts a location request
 * through fetchLocation and, for users without a purchase, loads a native ad whose unit id comes
 * from default shared preferences. Feature tiles call public methods that take a single View, the
 * signature the layout's onClick attribute requires. Each of these builds an intent for one
 * feature screen and either starts it or hands it to AdsUtils with an interstitial unit id, based
 * on billing status and a per-feature preference flag. Five seconds after creation, GeoNameTask
 * searches with whatever MyLocation's static coordinates hold at that moment. The lifecycle
 * methods cancel and restart the pulse, and back press opens an exit dialog that also carries a
 * rating bar.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.Live_Earth_Map;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.Premium;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.PrivacyPolicy;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.RouteFinder;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.Share_Location;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.areaFinder.AreaFinderActivity;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.compass.CompassActivity;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.globe.GlobeMainActivity;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.liveCams.ActivityCategories;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.liveTraffic.LiveTrafficActivity;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.neabyplaces.NearbyPlacesActivity;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.speedoMeter.SpeedActivity;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.voiceNavigation.VoiceNavigationActivity;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.weather.WeatherActivity;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.AdsUtils;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.All_Dialogs;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.BillingUtils;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyLocation;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.PermissionDialogClickListener;

import java.util.List;

import org.geonames.Toponym;
import org.geonames.ToponymSearchCriteria;
import org.geonames.ToponymSearchResult;
import org.geonames.WebService;

public class MainActivity extends BaseActivity {
    /**
     * Static, so the side menu's shown or hidden state outlives this activity instance and is
     * reapplied in onCreate when the screen is recreated in the same process; it starts true, so
     * the menu is visible on first launch.
     */
    public static boolean isDrawerOpen = true;
    /**
     * Built in onCreate; onPause, onStop and onDestroy use them without a null check, so they rely
     * on onCreate having run first.
     */
    ObjectAnimator animatorX, animatorY;
    /**
     * Default preferences, read in onCreate for the native ad settings; the feature methods fetch
     * the same default preferences again instead of using this field.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Shown or hidden by onCreate and menu() according to isDrawerOpen.
     */
    ConstraintLayout side_menu_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A Handler built with no arguments posts to the current thread's looper, here the main
        // thread, and GeoNameTask then moves the search off it. The 5000 ms delay means
        // fetchLocation below has at least been started, but the task does not wait for a fix and
        // reads MyLocation's static fields as they are when it runs.
        new Handler().postDelayed(() -> {
            new GeoNameTask().execute();
        }, 5000);

        // Must be assigned before the ad block further down, which reads the native ad unit id and
        // CTR setting from it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        fetchLocation();
        ImageView premiumIcon = findViewById(R.id.premium);
        ImageView no_ads = findViewById(R.id.no_ads);

        // With a single target value, the animation runs from the icon's current scale to 0.75.
        // REVERSE mode with infinite repeats then brings it back, so one shrink-and-grow cycle
        // takes 2 × 700 = 1400 ms.
        animatorX = ObjectAnimator.ofFloat(premiumIcon, "ScaleX", 0.75f);
        animatorX.setRepeatCount(ObjectAnimator.INFINITE);
        animatorX.setDuration(700);
        animatorX.setRepeatMode(ObjectAnimator.REVERSE);


        // Uses the same duration and repeat settings as animatorX, so started together the icon
        // shrinks evenly on both axes.
        animatorY = ObjectAnimator.ofFloat(premiumIcon, "ScaleY", 0.75f);
        animatorY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorY.setDuration(700);
        animatorY.setRepeatMode(ObjectAnimator.REVERSE);
        animatorX.start();
        animatorY.start();

        side_menu_layout = findViewById(R.id.side_menu_layout);
        // Applies the static drawer flag so a recreated screen keeps the menu state the user last
        // chose with menu().
        if (isDrawerOpen) {
            side_menu_layout.setVisibility(View.VISIBLE);
        } else {
            side_menu_layout.setVisibility(View.GONE);
        }

        ((ImageView) findViewById(R.id.rate_us)).setOnClickListener(v -> {
            showRateUsDialog(this);
        });

        findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateUsDialog(MainActivity.this);
            }
        });

        ((ImageView) findViewById(R.id.share)).setOnClickListener(v -> {
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "I am using this beautiful and helpful Live 3d Earth Map App, You should try it too https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

            } catch (Exception e) {
                Log.i("TAG", "onCreate: " + e.getMessage());
            }

        });

        ((ImageView) findViewById(R.id.share_page)).setOnClickListener(v -> {
            // The share-location screen receives 0.0 for both lat and lng rather than a current
            // fix.
            Double defaultCoordinate = 0.0;
            Intent intent = new Intent(MainActivity.this, Share_Location.class);
            intent.putExtra("lat", defaultCoordinate);
            intent.putExtra("lng", defaultCoordinate);
            startActivity(intent);
        });

        ((ImageView) findViewById(R.id.more)).setOnClickListener(v -> {
            // Opens the developer's store page in a browser or store app; if no app can handle the
            // link, the catch shows a toast instead of crashing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "Link is Down", Toast.LENGTH_SHORT).show();
            }
        });

        // The premium and no-ads icons both lead to the same Premium screen.
        premiumIcon.setOnClickListener(v -> goPremium());
        no_ads.setOnClickListener(v -> goPremium());
        ((ImageView) findViewById(R.id.privacy)).setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, PrivacyPolicy.class));
        });

        // The native ad loads only when BillingUtils reports no purchase. Purchasers get no ad,
        // and both premium icons are hidden.
        if (!BillingUtils.getBillingStatus(this)) {
            // An empty stored unit id, which is also the default, skips the native ad entirely.
            // The CTR setting defaults to "high" and is passed to AdsUtils unchanged.
            String ADMOB_DASHBOARD_NATIVE = sharedPreferences.getString("ADMOB_DASHBOARD_NATIVE_ID", "");
            String ADMOB_DASHBOARD_NATIVE_CTR = sharedPreferences.getString("ADMOB_NATIVE_CTR_NEW", "high");

            if (ADMOB_DASHBOARD_NATIVE.length() > 0) {
                RelativeLayout native_container = findViewById(R.id.native_container);
                AdsUtils.loadAdmobNativeAd(native_container, null, this, ADMOB_DASHBOARD_NATIVE, ADMOB_DASHBOARD_NATIVE_CTR);
            }
        } else {
            premiumIcon.setVisibility(View.GONE);
            no_ads.setVisibility(View.GONE);
        }

    }


    /**
     * Opens the live map screen. An interstitial is used only if the user has no purchase and the
     * flag contains "on"; the flag defaults to "on", so a missing key still shows the ad. The
     * match is by substring, so any stored value containing "on" enables it. On the ad path, this
     * method never calls startActivity, so launching the intent is left to AdsUtils. Every feature
     * method here uses the splash interstitial unit id.
     */
    public void myLocation(View view) {
        Intent intent = new Intent(MainActivity.this, Live_Earth_Map.class);
        String LIVE_EARTH_MAP_INT_STATUS = PreferenceManager.getDefaultSharedPreferences(this).getString("LIVE_EARTH_MAP_INTERSTITIAL_STATUS", "on");

        if (!BillingUtils.getBillingStatus(this) && LIVE_EARTH_MAP_INT_STATUS.contains("on")) {
            String ADMOB_INTERTITIAL_ID = PreferenceManager.getDefaultSharedPreferences(this).getString("ADMOB_SPLASH_INTERSTITIAL_ID", "");
            AdsUtils.loadAdmobInterstitialAd(false, intent, null, this, ADMOB_INTERTITIAL_ID);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Opens the area finder through the same gate as myLocation, with
     * AREA_CALCULATOR_INTERSTITIAL_STATUS as its flag.
     */
    public void areaCalculator(View view) {
        Intent intent = new Intent(MainActivity.this, AreaFinderActivity.class);
        String AREA_CALCULATOR_INTERSTITIAL_STATUS = PreferenceManager.getDefaultSharedPreferences(this).getString("AREA_CALCULATOR_INTERSTITIAL_STATUS", "on");
        if (!BillingUtils.getBillingStatus(this) && AREA_CALCULATOR_INTERSTITIAL_STATUS.contains("on")) {
            String ADMOB_INTERTITIAL_ID = PreferenceManager.getDefaultSharedPreferences(this).getString("ADMOB_SPLASH_INTERSTITIAL_ID", "");
            AdsUtils.loadAdmobInterstitialAd(false, intent, null, this, ADMOB_INTERTITIAL_ID);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Opens the weather screen through the same billing and flag gate, keyed on
     * LIVE_WEATHER_INTERSTITIAL_STATUS.
     */
    public void liveWeather(View view) {
        Intent intent = new Intent(MainActivity.this, WeatherActivity.class);
        String LIVE_WEATHER_INT_STATUS = PreferenceManager.getDefaultSharedPreferences(this).getString("LIVE_WEATHER_INTERSTITIAL_STATUS", "on");
        if (!BillingUtils.getBillingStatus(this) && LIVE_WEATHER_INT_STATUS.contains("on")) {
            String ADMOB_INTERTITIAL_ID = PreferenceManager.getDefaultSharedPreferences(this).getString("ADMOB_SPLASH_INTERSTITIAL_ID", "");
            AdsUtils.loadAdmobInterstitialAd(false, intent, null, this, ADMOB_INTERTITIAL_ID);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Opens live traffic through the same gate, keyed on LIVE_TRAFFIC_INTERSTITIAL_STATUS.
     */
    public void trafficStatus(View view) {
        Intent intent = new Intent(MainActivity.this, LiveTrafficActivity.class);
        String LIVE_TRAFFIC_STATUS = PreferenceManager.getDefaultSharedPreferences(this).getString("LIVE_TRAFFIC_INTERSTITIAL_STATUS", "on");
        if (!BillingUtils.getBillingStatus(this) && LIVE_TRAFFIC_STATUS.contains("on")) {
            String ADMOB_INTERTITIAL_ID = PreferenceManager.getDefaultSharedPreferences(this).getString("ADMOB_SPLASH_INTERSTITIAL_ID", "");
            AdsUtils.loadAdmobInterstitialAd(false, intent, null, this, ADMOB_INTERTITIAL_ID);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Opens the compass through the same gate, keyed on COMPASS_INTERSTITIAL_STATUS.
     */
    public void compass(View view) {
        Intent intent = new Intent(MainActivity.this, CompassActivity.class);
        String COMPASS_INTERSTITIAL_STATUS = PreferenceManager.getDefaultSharedPreferences(this).getString("COMPASS_INTERSTITIAL_STATUS", "on");
        if (!BillingUtils.getBillingStatus(this) && COMPASS_INTERSTITIAL_STATUS.contains("on")) {
            String ADMOB_INTERTITIAL_ID = PreferenceManager.getDefaultSharedPreferences(this).getString("ADMOB_SPLASH_INTERSTITIAL_ID", "");
            AdsUtils.loadAdmobInterstitialAd(false, intent, null, this, ADMOB_INTERTITIAL_ID);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Opens the speedometer through the same gate, keyed on SPEEDOMETER_INTERSTITIAL_STATUS.
     */
    public void speedMeter(View view) {
        Intent intent = new Intent(MainActivity.this, SpeedActivity.class);
        String SPEEDOMETER_INTERSTITIAL_STATUS = PreferenceManager.getDefaultSharedPreferences(this).getString("SPEEDOMETER_INTERSTITIAL_STATUS", "on");
        if (!BillingUtils.getBillingStatus(this) && SPEEDOMETER_INTERSTITIAL_STATUS.contains("on")) {
            String ADMOB_INTERTITIAL_ID = PreferenceManager.getDefaultSharedPreferences(this).getString("ADMOB_SPLASH_INTERSTITIAL_ID", "");
            AdsUtils.loadAdmobInterstitialAd(false, intent, null, this, ADMOB_INTERTITIAL_ID);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Opens voice navigation through the same gate, keyed on GPS_NAVIGATION_INTERSTITIAL_STATUS.
     */
    public void voiceNavigation(View view) {
        Intent intent = new Intent(MainActivity.this, VoiceNavigationActivity.class);
        String GPS_NAVIGATION_INTERSTITIAL_STATUS = PreferenceManager.getDefaultSharedPreferences(this).getString("GPS_NAVIGATION_INTERSTITIAL_STATUS", "on");
        if (!BillingUtils.getBillingStatus(this) && GPS_NAVIGATION_INTERSTITIAL_STATUS.contains("on")) {
            String ADMOB_INTERTITIAL_ID = PreferenceManager.getDefaultSharedPreferences(this).getString("ADMOB_SPLASH_INTERSTITIAL_ID", "");
            AdsUtils.loadAdmobInterstitialAd(false, intent, null, this, ADMOB_INTERTITIAL_ID);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Opens the globe through the same gate, keyed on WORLD_GLOBE_INTERSTITIAL_STATUS.
     */
    public void globe(View view) {
        Intent intent = new Intent(MainActivity.this, GlobeMainActivity.class);
        String WORLD_GLOBE_INTERSTITIAL_STATUS = PreferenceManager.getDefaultSharedPreferences(this).getString("WORLD_GLOBE_INTERSTITIAL_STATUS", "on");
        if (!BillingUtils.getBillingStatus(this) && WORLD_GLOBE_INTERSTITIAL_STATUS.contains("on")) {
            String ADMOB_INTERTITIAL_ID = PreferenceManager.getDefaultSharedPreferences(this).getString("ADMOB_SPLASH_INTERSTITIAL_ID", "");
            AdsUtils.loadAdmobInterstitialAd(false, intent, null, this, ADMOB_INTERTITIAL_ID);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Opens the route finder through the same gate, keyed on ROUTE_FINDER_INTERSTITIAL_STATUS.
     */
    public void routeFinder(View view) {
        Intent intent = new Intent(MainActivity.this, RouteFinder.class);
        String ROUTE_FINDER_INTERSTITIAL_STATUS = PreferenceManager.getDefaultSharedPreferences(this).getString("ROUTE_FINDER_INTERSTITIAL_STATUS", "on");
        if (!BillingUtils.getBillingStatus(this) && ROUTE_FINDER_INTERSTITIAL_STATUS.contains("on")) {
            String ADMOB_INTERTITIAL_ID = PreferenceManager.getDefaultSharedPreferences(this).getString("ADMOB_SPLASH_INTERSTITIAL_ID", "");
            AdsUtils.loadAdmobInterstitialAd(false, intent, null, this, ADMOB_INTERTITIAL_ID);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Opens the live camera categories through the same gate, keyed on
     * LIVE_EARTH_CAM_INTERSTITIAL_STATUS.
     */
    public void liveCams(View view) {
        Intent intent = new Intent(MainActivity.this, ActivityCategories.class);
        String LIVE_EARTH_CAM_INTERSTITIAL_STATUS = PreferenceManager.getDefaultSharedPreferences(this).getString("LIVE_EARTH_CAM_INTERSTITIAL_STATUS", "on");
        if (!BillingUtils.getBillingStatus(this) && LIVE_EARTH_CAM_INTERSTITIAL_STATUS.contains("on")) {
            String ADMOB_INTERTITIAL_ID = PreferenceManager.getDefaultSharedPreferences(this).getString("ADMOB_SPLASH_INTERSTITIAL_ID", "");
            AdsUtils.loadAdmobInterstitialAd(false, intent, null, this, ADMOB_INTERTITIAL_ID);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Opens nearby places through the same gate, keyed on NEARBY_PLACES_INTERSTITIAL_STATUS.
     */
    public void nearbyPlaces(View view) {
        Intent intent = new Intent(MainActivity.this, NearbyPlacesActivity.class);
        String NEARBY_PLACES_INTERSTITIAL_STATUS = PreferenceManager.getDefaultSharedPreferences(this).getString("NEARBY_PLACES_INTERSTITIAL_STATUS", "on");
        if (!BillingUtils.getBillingStatus(this) && NEARBY_PLACES_INTERSTITIAL_STATUS.contains("on")) {
            String ADMOB_INTERTITIAL_ID = PreferenceManager.getDefaultSharedPreferences(this).getString("ADMOB_SPLASH_INTERSTITIAL_ID", "");
            AdsUtils.loadAdmobInterstitialAd(false, intent, null, this, ADMOB_INTERTITIAL_ID);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Flips the static flag as well as the view, so the new state is what onCreate reapplies the
     * next time this screen is created.
     */
    public void menu(View view) {
        isDrawerOpen = !isDrawerOpen;
        if (isDrawerOpen)
            side_menu_layout.setVisibility(View.VISIBLE);
        else
            side_menu_layout.setVisibility(View.GONE);
    }

    /**
     * Fills MyLocation's static position, which the map screens and GeoNameTask read. Without
     * location permission, the app's permission dialog asks for it first.
     */
    private void fetchLocation() {
        // Only fine location counts as granted here; if the user granted coarse location alone,
        // the dialog path below runs again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            new MyLocation().getLocation(this);
            return;
        }
        // The app's own explanation dialog comes first, and the system request follows only if the
        // user taps allow. Declining either one leaves MyLocation unfilled by this path, with no
        // retry.
        All_Dialogs.Companion.showLocationPermissionDialog(this, this, new PermissionDialogClickListener() {
            @Override
            public void onAllowdClicked() {
                TedPermission.with(MainActivity.this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                new MyLocation().getLocation(MainActivity.this);
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                            }
                        })
                        .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .check();
            }

            @Override
            public void onDenyedClicked() {
            }
        });
    }

    /**
     * Shared by both premium icons so they always open the same screen.
     */
    private void goPremium() {
        startActivity(new Intent(MainActivity.this, Premium.class));
    }

    /**
     * Adds nothing beyond the superclass; no result from a launched screen is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the exit dialog, the same one back press shows, whose rating bar serves as the rating
     * path for this handler.
     */
    public void rateUs(View view) {
        showExitDialog(this);

    }


    @Override
    protected void onPause() {
        // Cancelled before super.onPause so the infinite animation does not keep running while the
        // screen is in the background. onResume starts it again.
        if (animatorX.isRunning())
            animatorX.cancel();
        if (animatorY.isRunning())
            animatorY.cancel();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Repeats the onPause cancel; the isRunning checks make repeated cancels a no-op.
        super.onStop();
        if (animatorX.isRunning())
            animatorX.cancel();
        if (animatorY.isRunning())
            animatorY.cancel();
    }

    @Override
    protected void onDestroy() {
        // The animators are not cleared here, so this is the last point where their endless repeat
        // is stopped.
        super.onDestroy();
        if (animatorX.isRunning())
            animatorX.cancel();
        if (animatorY.isRunning())
            animatorY.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks let this run even if onCreate has not built the animators. The isRunning
        // checks keep the pulse from being restarted while it is already going.
        if (animatorX != null && !animatorX.isRunning())
            animatorX.start();
        if (animatorY != null && !animatorY.isRunning())
            animatorY.start();
    }

    @Override
    public void onBackPressed() {
        // Back press never finishes the activity directly; only the dialog's yes button does.
        showExitDialog(this);
    }

    public void showExitDialog(Context context) {
        // Each call inflates a new view and builds a new dialog, so opening it twice in a row
        // creates two separate dialogs.
        View exit_dialog = LayoutInflater.from(context).inflate(R.layout.exit_dialog, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context).setView(exit_dialog).create();
        // getWindow() is non-null once create() has run. A transparent background lets the
        // inflated layout's own shape show instead of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setWindowAnimations(R.style.popUpAnimation);
        alertDialog.show();

        TextView yes = exit_dialog.findViewById(R.id.yes);
        TextView no = exit_dialog.findViewById(R.id.no);

        // finishAffinity() closes this activity and the ones below it in the task that share its
        // affinity. No closes only the dialog.
        yes.setOnClickListener(v -> finishAffinity());
        no.setOnClickListener(v -> alertDialog.dismiss());

        RatingBar rating_bar = exit_dialog.findViewById(R.id.exit_rating_bar);

        rating_bar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // A rating above 3, for example 4 or 5 stars, opens the store listing. A rating of 3
            // or less only shows a thanks toast. The dialog stays open, so every later change of
            // rating fires again.
            if (rating > 3) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "Link is Down!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Thanks For Rating us", Toast.LENGTH_SHORT).show();
            }

        });
    }

    // Searches GeoNames for the current location and logs the results
    static class GeoNameTask extends AsyncTask<Void, Void, Void> {
        GeoNameTask(){
            // setUserName sets static state on the GeoNames WebService, which applies to every
            // later search in the process, not just this task.
            WebService.setUserName("YOUR_GEONAMES_USERNAME");
        }
        @Override
        protected Void doInBackground(Void... voids) {
            Log.i("GEO_NAMES_TAG", "doInBackground: " + MyLocation.latitude);
            ToponymSearchCriteria searchCriteria = new ToponymSearchCriteria();

            // Builds the free-text query from MyLocation's static coordinates as they are at this
            // moment. With no fix yet, it uses whatever values those fields hold.
            searchCriteria.setQ("lat="+ MyLocation.latitude + "&lng="+MyLocation.longitude);

            try {
                ToponymSearchResult searchResult = WebService.search(searchCriteria);
                Log.i("GEO_NAMES_TAG", "search results: "+searchResult.getTotalResultsCount());

                // When there are zero matches, the method returns before iterating, so only the
                // count gets logged.
                if (searchResult.getTotalResultsCount() == 0)
                    return null;
                for (Toponym toponym : searchResult.getToponyms()) {
                    Log.i("GEO_NAMES_TAG", "Geonames: " + toponym.getName() + " " + toponym.getCountryName());
                    System.out.println();
                }
            } catch (Exception e) {
                // Network or parse failures from the search end here. They are printed and the
                // task still returns null, so the caller sees no difference between success and
                // failure.
                e.printStackTrace();
            }
            return null;
        }
    }
}
