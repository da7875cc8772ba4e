/*
 * Wraps the Google Mobile Ads SDK for banner, interstitial and native ads shown inside activities.
 * Interstitials take one of two paths. In the first, preLoadAdmobInterstitialAd fills the shared
 * static slot preLoadedInterstitial, and showAdmobInterstitialAd later consumes and clears it. In
 * the second, loadAdmobInterstitialAd loads an ad and shows it at once without touching the slot.
 * Both interstitial paths put up a transparent loading dialog; on dismissal, on any failure they
 * handle, and when there is nothing to show, they finish the activity if goBack is true or else
 * start the given intent, then call the listener's onAdError, which therefore also signals the
 * normal end of the flow. Native ads are inflated into one of two layouts and placed in a frame
 * that is hidden again if loading fails.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;

/**
 * Abstract and made only of static members, so it is used without creating instances.
 */
public abstract class AdsUtils {



    /**
     * Builds a fixed AdSize.BANNER view for the given unit id and starts its request. Any
     * exception during setup is swallowed, and no listener is attached, so the caller gets no
     * success or failure signal.
     */
    public static void loadAdmobBannerAd(LinearLayout ad_view_container, Activity activity, String adsId) {
        try {
            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(adsId);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);

            // The view is added before its load completes, and each call appends another AdView
            // because the container is not cleared first.
            ad_view_container.addView(adView);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shared slot for one loaded interstitial, so at most one preloaded ad exists at a time. It is
     * filled by preLoadAdmobInterstitialAd, read by showAdmobInterstitialAd, and set back to null
     * when that ad is dismissed, fails to show, or throws while being shown.
     */
    public static InterstitialAd preLoadedInterstitial;

    /**
     * Requests an ad only while the slot is empty; if the slot is already filled, nothing is
     * requested and neither listener callback fires. The listener may be null.
     */
    public static void preLoadAdmobInterstitialAd(final AdListener adListener,Context context,String ads_id) {
       if(preLoadedInterstitial==null) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, so the slot stays null until onAdLoaded runs, and a show call
        // made before then takes the no-ad path.
        InterstitialAd.load(context, ads_id, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        preLoadedInterstitial = interstitialAd;
                        if(adListener!=null)
                        adListener.onAdLoaded();
                        Log.i("ADS_UTILS", "onAdPreLoaded");

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if(adListener!=null)
                        adListener.onAdError();

                        // A failed load leaves the slot null, so a later call tries again.
                        Log.i("PreInterstitialError", loadAdError.getMessage()+ads_id);
                    }
                });

    }}

    /**
     * Shows the preloaded interstitial, if there is one, after a one-second pause behind the
     * loading dialog. With an empty slot it navigates and calls onAdError straight away, without
     * any dialog. goBack takes precedence over intent; with goBack false and a null intent the
     * activity simply stays.
     */
    public static void showAdmobInterstitialAd(final boolean goBack, final Intent intent, final AdListener adListener, final Activity activity) {
        final Dialog loadingDialog = new Dialog(activity);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.loading_layout);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCanceledOnTouchOutside(false);

        // Finishes once after 1000 ms; the 500 ms interval only drives the empty onTick, so the
        // timer acts as a plain delay between the dialog appearing and the ad showing.
        CountDownTimer addTimer = new CountDownTimer(1000, 500) {

            public void onTick(long millisUntilFinished) {

            }

            // The slot is read again here, one second after the check at the call site; if it was
            // cleared in the meantime, the call on null throws and the catch below takes the
            // fallback path.
            public void onFinish() {
                try {
                    // The callback is registered before show so that every event from this showing
                    // reaches it.
                    preLoadedInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Cleared before navigation and the listener so the consumed ad is not
                            // shown again and a preload started from them finds the slot empty.
                            preLoadedInterstitial=null;
                            if (goBack) {
                                activity.finish();
                            } else if (intent != null) {
                                activity.startActivity(intent);
                            }
                            if(adListener!=null)
                                adListener.onAdError();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            preLoadedInterstitial=null;
                            if (goBack) {
                                activity.finish();
                            } else if (intent != null) {
                                activity.startActivity(intent);
                            }
                            if(adListener!=null)
                                adListener.onAdError();

                            try {
                                loadingDialog.dismiss();
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            try {
                                // The dialog stays up until the ad is actually on screen, covering
                                // the gap before it appears.
                                loadingDialog.dismiss();
                            } catch (Exception ignored) {
                            }

                        }
                    });
                    // Any exception from registering or showing lands in the catch, which
                    // navigates, reports onAdError and empties the slot so this ad is not used
                    // again.
                    preLoadedInterstitial.show(activity);
                } catch (Exception e) {
                    if (goBack) {
                        activity.finish();
                    } else if (intent != null) {
                        activity.startActivity(intent);
                    }
                 if(adListener!=null)
                        adListener.onAdError();
                    preLoadedInterstitial=null;

                }
            }
        };





        // The dialog and timer are used only when an ad is waiting in the slot.
        if (preLoadedInterstitial != null) {
            try {
                loadingDialog.show();
            } catch (Exception ignored) {
            }
            addTimer.start();

        } else {


            if (goBack) {
                activity.finish();
            } else if (intent != null) {
                activity.startActivity(intent);
            }
            if(adListener!=null)
                        adListener.onAdError();

        }
    }

    /**
     * Requests a fresh interstitial and shows it as soon as it loads, with the loading dialog
     * visible for the whole load. The ad is never stored in preLoadedInterstitial, so every call
     * makes its own request. The dialog is dismissed when the ad appears, when it fails to show,
     * or when loading fails.
     */
    public static void loadAdmobInterstitialAd(final boolean goBack, final Intent intent, final AdListener adListener, final Activity activity, String ads_id) {
        final Dialog loadingDialog = new Dialog(activity);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.loading_layout);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCanceledOnTouchOutside(false);
        // If the dialog cannot be shown, the failure is ignored and the load still runs.
        try {
            loadingDialog.show();
        } catch (Exception ignored) {
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, ads_id, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {


                        // Registered before the show call below so that the shown, dismissed and
                        // failed events all reach this callback.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                                if (goBack) {
                                    activity.finish();
                                } else if (intent != null) {
                                    activity.startActivity(intent);
                                }
                                // Dismissal also reports through onAdError, after navigation, the
                                // same as the failure paths.
                                if(adListener!=null)
                                    adListener.onAdError();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                Log.d("TAG", "The ad failed to show.");
                                if (goBack) {
                                    activity.finish();
                                } else if (intent != null) {
                                    activity.startActivity(intent);
                                }
                                if(adListener!=null)
                                    adListener.onAdError();

                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception ignored) {
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.");
                                try {
                                    loadingDialog.dismiss();
                                } catch (Exception ignored) {
                                }

                            }
                        });
                        // Shown as soon as the load completes; the dialog is dismissed by
                        // onAdShowedFullScreenContent.
                        interstitialAd.show(activity);
                        Log.i("ADS_UTILS", "onAdLoaded");

                    }

                    // A failed load navigates, calls onAdError, and then removes the dialog that
                    // has been up since the call began.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("InterstitialError", loadAdError.getMessage());
                        if (goBack) {
                            activity.finish();
                        } else if (intent != null) {
                            activity.startActivity(intent);
                        }
                        if(adListener!=null)
                                        adListener.onAdError();
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception ignored) {
                        }
                    }
                });


    }


    /**
     * Loads one native ad and renders it into native_ad_frame. ctr must not be null; any value
     * containing "high", for example "high_ctr", selects the high layout, and every other value
     * selects the low one.
     */
    public static void loadAdmobNativeAd(final RelativeLayout native_ad_frame, final AdListener adListener, final Activity activity, String ads_id, final String ctr) {
        // The frame is made visible before the request, so it stays visible with whatever it
        // already holds until the ad arrives or loading fails.
        native_ad_frame.setVisibility(View.VISIBLE);
        AdLoader adLoader = new AdLoader.Builder(activity, ads_id)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // If the activity was destroyed while loading, the ad is released, nothing
                        // is inflated and the listener is not called.
                        if (activity.isDestroyed()) {
                            nativeAd.destroy();
                            return;
                        }
                        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        NativeAdView native_ad_layout;
                        // Inflated with attachToRoot false; the view joins the frame only after
                        // the assets are bound and the frame is cleared below.
                        if(ctr.contains("high"))
                            native_ad_layout =
                                (NativeAdView) inflater.inflate(R.layout.native_ad_layout_admob_high_ctr, native_ad_frame, false);
                        else
                            native_ad_layout =
                                    (NativeAdView) inflater.inflate(R.layout.native_ad_layout_admob_low_ctr, native_ad_frame, false);


                        TextView variableTextView;

                        // Headline and body are filled and registered only when present, and
                        // otherwise keep their layout state; advertiser, icon and call-to-action
                        // are hidden when absent.
                        if (nativeAd.getHeadline() != null) {
                            variableTextView = native_ad_layout.findViewById(R.id.native_ad_title);
                            variableTextView.setText(nativeAd.getHeadline());
                            native_ad_layout.setHeadlineView(variableTextView);
                        }

                        variableTextView = native_ad_layout.findViewById(R.id.native_ad_body);
                        if (nativeAd.getBody() != null) {
                            variableTextView.setText(nativeAd.getBody());
                            native_ad_layout.setBodyView(variableTextView);
                        }
                        variableTextView = native_ad_layout.findViewById(R.id.native_ad_advertiser);
                        if (nativeAd.getAdvertiser() != null) {
                            variableTextView.setText(nativeAd.getAdvertiser());
                            native_ad_layout.setAdvertiserView(variableTextView);
                        } else {
                            variableTextView.setVisibility(View.GONE);
                        }


                        // The media view is registered even when getMediaContent returns null;
                        // FIT_CENTER scales images to fit without cropping.
                        MediaView adMedia = native_ad_layout.findViewById(R.id.native_ad_media);
                        MediaContent mediaContent = nativeAd.getMediaContent();

                        if (mediaContent != null) {
                            adMedia.setMediaContent(mediaContent);

                        }

                        adMedia.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
                        native_ad_layout.setMediaView(adMedia);

                        // Set other ad assets.
                        ImageView native_ad_icon = native_ad_layout.findViewById(R.id.native_ad_icon);
                        if (nativeAd.getIcon() != null) {
                            native_ad_icon.setImageDrawable((nativeAd.getIcon().getDrawable()));
                            native_ad_layout.setIconView(native_ad_icon);
                        } else {
                            native_ad_icon.setVisibility(View.GONE);
                        }

                        Button native_ad_call_to_action = native_ad_layout.findViewById(R.id.native_ad_call_to_action);
                        if (nativeAd.getCallToAction() != null) {
                            // Visibility is set explicitly in both branches, so the result does
                            // not depend on how the button is declared in the layout.
                            native_ad_call_to_action.setVisibility(View.VISIBLE);
                            native_ad_call_to_action.setText(nativeAd.getCallToAction());
                            native_ad_layout.setCallToActionView(native_ad_call_to_action);
                        } else {
                            native_ad_call_to_action.setVisibility(View.GONE);
                        }
                        // setNativeAd comes after every asset view is registered so that they are
                        // bound to this ad, and removeAllViews drops any earlier ad before the new
                        // layout goes in.
                        native_ad_layout.setNativeAd(nativeAd);
                        native_ad_frame.removeAllViews();
                        native_ad_frame.addView(native_ad_layout);
                        native_ad_frame.setVisibility(View.VISIBLE);
                        if(adListener!=null)
                            adListener.onAdLoaded();
                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    // This is the SDK's own AdListener, not this package's interface. On failure
                    // it reports onAdError first and then hides the frame that was made visible at
                    // the start.
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        try {

                            if(adListener!=null)
                                adListener.onAdError();
                            native_ad_frame.setVisibility(View.GONE);
                        } catch (Exception ignored) {
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build();

        // Starts the load and returns at once; results arrive only through the callbacks above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }


}
