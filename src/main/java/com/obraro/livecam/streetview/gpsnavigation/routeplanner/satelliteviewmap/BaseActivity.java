package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that offer the rating dialog.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Like the exit dialog's rating bar: a rating above 3 opens the store page, anything lower
     * thanks the user. Either way the dialog closes.
     */
    public void showRateUsDialog(Context context) {
        LinearLayout frame = new LinearLayout(context);
        frame.setGravity(Gravity.CENTER);
        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        frame.addView(ratingBar);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Rate Us").setView(frame).create();
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            dialog.dismiss();
            if (rating > 3) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (Exception e) {
                    Toast.makeText(context, "Link is Down!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Thanks For Rating us", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }
}
