package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.voiceNavigation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyConstants;

import java.util.ArrayList;

/** Takes a destination, typed or spoken, and starts turn-by-turn navigation to it in Google Maps. */
public class VoiceNavigationActivity extends AppCompatActivity {

    private EditText destinationInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_navigation);

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        destinationInput = findViewById(R.id.destination_input);
        findViewById(R.id.mic).setOnClickListener(v -> promptSpeechInput());
        findViewById(R.id.navigate).setOnClickListener(v -> navigate());
    }

    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say your destination");
        try {
            startActivityForResult(intent, MyConstants.Companion.getREQ_CODE_SPEECH_INPUT());
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Not Supported", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MyConstants.Companion.getREQ_CODE_SPEECH_INPUT() && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (result != null && !result.isEmpty()) {
                destinationInput.setText(result.get(0));
            }
        }
    }

    private void navigate() {
        String destination = destinationInput.getText().toString().trim();
        if (destination.isEmpty()) {
            Toast.makeText(this, "Please enter destination", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(destination)));
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        } else {
            Toast.makeText(this, "Please install a Map Application First", Toast.LENGTH_SHORT).show();
        }
    }
}
