/*
 * Builds and shows the app's modal dialogs for no internet, GPS off, location failure, location
 * permission, ad loading and app restart, each on a new Dialog inflated from its own layout. Most
 * are not cancelable, so the user has to press a button. Each button dismisses the dialog first
 * and then finishes or restarts the activity, opens location settings, or calls a listener the
 * caller supplied. The GPS dialog sets a shared flag in MyConstants before leaving for settings.
 * The two timed dialogs close themselves through a Handler and report through their dismiss
 * listener, so the callback runs whether the timer or the user closed them.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R

/**
 * Holds no state of its own; every call builds and shows a fresh dialog.
 */
class All_Dialogs {
    companion object {
        fun showInternetNoAvailableDialog(context: Context, activity: Activity) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.no_internet_dialog)
            // Full width, with height following the layout; the transparent window background set
            // next leaves only the layout's own drawn background visible.
            dialog.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // With back press and outside touches disabled, the buttons are the only way to close
            // the dialog.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)

            val cancel = dialog.findViewById<View>(com.app.live3dmap.R.id.cancel) as TextView
            cancel.setOnClickListener {
                if ((dialog.isShowing)) {
                    dialog.dismiss()
                }
                // Closes only the calling activity, not the rest of its task.
                activity.finish()
            }
            val retry = dialog.findViewById<View>(com.app.live3dmap.R.id.retry) as TextView
            retry.setOnClickListener {
                if ((dialog.isShowing)) {
                    dialog.dismiss()
                }
                // Restart the activity without transition animations
                activity.finish()
                // Finishing and then starting the same intent recreates the screen with its
                // original extras; the zero transitions suppress the exit and enter animations.
                activity.overridePendingTransition(0, 0)
                activity.startActivity(activity.intent)
                activity.overridePendingTransition(0, 0)
            }
            dialog.show()
        }

        fun showGpsNotEnabledDialog(context: Context, activity: Activity) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.gps_not_enabled_dialog)
            dialog.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)

            val cancel = dialog.findViewById<View>(com.app.live3dmap.R.id.cancel) as TextView
            cancel.setOnClickListener {
                if ((dialog.isShowing)) {
                    dialog.dismiss()
                }
                activity.finish()
            }
            val enable = dialog.findViewById<View>(com.app.live3dmap.R.id.enable) as TextView
            enable.setOnClickListener {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                // Set before leaving, so code that runs when the user returns from settings can
                // tell that this path was taken.
                MyConstants.activityRestartCheckAfterGpsEnabled = true
                activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            dialog.show()
        }

        fun failedToGetLocation(context: Context, activity: Activity) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.failed_current_location_dialog)
            dialog.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)

            val cancel = dialog.findViewById<View>(com.app.live3dmap.R.id.cancel) as TextView
            cancel.setOnClickListener {
                if ((dialog.isShowing)) {
                    dialog.dismiss()
                }
                // Unlike the other cancel buttons, this finishes the whole affinity stack, not
                // just the current activity.
                activity.finishAffinity()
            }

            val tryAgain = dialog.findViewById<View>(com.app.live3dmap.R.id.try_again) as TextView
            tryAgain.setOnClickListener {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                activity.finish()
                activity.overridePendingTransition(0, 0)
                activity.startActivity(activity.intent)
                activity.overridePendingTransition(0, 0)
            }
            dialog.show()
        }


        fun showLoadingAdDialog(activity: Activity, context: Context, interAdDismissListener: InterAdDismiss) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.loading_ad)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(true)
            val messageText = dialog.findViewById<View>(R.id.warning) as TextView
            messageText.text = "Loading ad..."
            // Handler() binds to the calling thread's looper, so this must run on a thread that
            // has one, normally the main thread. After 1500 ms it dismisses the dialog unless the
            // activity is already finishing.
            Handler().postDelayed({
                if (!activity.isFinishing) {
                    if ((dialog.isShowing)) {
                        dialog.dismiss()
                    }
                }
            }, 1500)

            // Runs on the timed dismiss and on a back press alike, so onAdDismiss fires once for
            // whichever closes the dialog first.
            dialog.setOnDismissListener { interAdDismissListener.onAdDismiss() }
            // If the activity is already finishing, the dialog is never shown or dismissed, so
            // onAdDismiss is not called.
            if (!activity.isFinishing) {
                dialog.show()
            }
        }


        fun showLocationPermissionDialog(
            context: Context,
            activity: Activity,
            permissionDialogClickListener: PermissionDialogClickListener
        ) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Matches the parent in both directions, so the permission layout fills the screen.
            dialog.setContentView(R.layout.location_permission_screen)
            dialog.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)

            val close = dialog.findViewById<View>(com.app.live3dmap.R.id.close_permission_dialog) as ImageButton
            close.setOnClickListener {
                if ((dialog.isShowing)) {
                    dialog.dismiss()
                }
                // The listener is called only after the dialog has gone, for both the close and
                // allow buttons.
                permissionDialogClickListener.onDenyedClicked()
            }

            val allow = dialog.findViewById<View>(com.app.live3dmap.R.id.allow) as TextView
            allow.setOnClickListener {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                permissionDialogClickListener.onAllowdClicked()
            }

            dialog.show()
        }


        fun appRefreshDialog(context: Context, appRefreshTimerListener: AppRefreshTimerListener) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.layout_alert)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(true)
            val messageText = dialog.findViewById<View>(R.id.warning) as TextView
            messageText.text = "Restarting App..."
            // After 3000 ms the dialog dismisses itself; there is no check on whether the activity
            // is finishing.
            Handler().postDelayed({
                dialog.dismiss()
            }, 3000)

            // Fires for the timed dismiss or a back press, whichever comes first.
            dialog.setOnDismissListener {
                appRefreshTimerListener.onTimerCompleted()
            }
            dialog.show()
        }

    }

}
