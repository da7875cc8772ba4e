package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.weather;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R;
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.MyLocation;

import org.json.JSONException;
import org.json.JSONObject;

/** The weather observed at the GeoNames station nearest MyLocation's position. */
public class WeatherActivity extends AppCompatActivity {

    private TextView stationText, temperatureText, humidityText, windText, cloudsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        stationText = findViewById(R.id.station_text);
        temperatureText = findViewById(R.id.temperature_text);
        humidityText = findViewById(R.id.humidity_text);
        windText = findViewById(R.id.wind_text);
        cloudsText = findViewById(R.id.clouds_text);

        stationText.setText("Loading weather...");
        String url = "http://api.geonames.org/findNearByWeatherJSON?lat=" + MyLocation.latitude + "&lng=" + MyLocation.longitude + "&username=YOUR_GEONAMES_USERNAME";
        // A VolleyError such as ServerError may carry no message; its class name is shown then.
        Volley.newRequestQueue(this).add(new StringRequest(url, this::showWeather,
                error -> showFailure(error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName())));
    }

    /**
     * Fills the texts from a findNearByWeatherJSON reply. GeoNames answers errors with a "status"
     * object instead of "weatherObservation"; its message is shown then. Wind comes in knots.
     */
    void showWeather(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            JSONObject observation = reply.optJSONObject("weatherObservation");
            if (observation == null) {
                JSONObject status = reply.optJSONObject("status");
                showFailure(status != null ? status.optString("message") : "no observation");
                return;
            }
            stationText.setText(observation.optString("stationName"));
            temperatureText.setText(observation.optString("temperature") + " °C");
            humidityText.setText(observation.optString("humidity") + " %");
            windText.setText(observation.optString("windSpeed") + " kn");
            cloudsText.setText(observation.optString("clouds"));
        } catch (JSONException e) {
            showFailure(e.getMessage());
        }
    }

    private void showFailure(String reason) {
        String message = "Weather not available: " + reason;
        stationText.setText(message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
