/*
 * Displays the bundled privacy.html asset page in the layout's WebView. If the load call throws, a
 * short toast appears and the activity finishes at once.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;

public class PrivacyPolicy extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        WebView webView = findViewById(R.id.webview);
        // loadUrl only starts the load, so this catch sees only errors raised by the call itself,
        // not a page that fails to render later.
        try {

            webView.loadUrl("file:///android_asset/privacy.html");

        } catch (Exception e) {
            Toast.makeText(this, "Link is down", Toast.LENGTH_SHORT).show();
            finish();
        }




    }
}
