/*
 * Keeps process-wide mutable state in a companion object, together with helpers that render a
 * drawable resource into a bitmap and format the current time. activityRestartCheckAfterGpsEnabled
 * is set by the GPS dialog before it opens settings. mContext is lateinit, so reading it before it
 * is assigned throws UninitializedPropertyAccessException.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.location.Location
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Calendar

class MyConstants {
    companion object {
        var activityRestartCheckAfterGpsEnabled = false
        lateinit var mContext : Context
        var location : Location? = null
        var playWhenReady = true
        var currentWindow = 0
        var playbackPosition = 0L
        var PLACES_INPUT = 1001
        var REQ_CODE_SPEECH_INPUT = 101


        /**
         * Sizes the bitmap from the drawable's intrinsic dimensions and stretches the drawable to
         * fill it. A drawable with no intrinsic size reports -1, and createBitmap rejects that.
         */
        fun getBitmapFromDrawable(context: Context, icon: Int): Bitmap {

            val drawable: Drawable = ContextCompat.getDrawable(
            context, icon)!!
            val bitmap: Bitmap = Bitmap.createBitmap( drawable.intrinsicWidth,
                    drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable!!.draw(canvas)

            return bitmap
        }

        /**
         * Gives day-month-year with 24-hour time, using zero-padded two-digit fields apart from
         * the four-digit year.
         */
        fun getcurrentDateAndTime(): String {
            val dateTime = Calendar.getInstance().getTime()
            // Uses the default locale.
            val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
            return sdf.format(dateTime)
        }
    }

}
