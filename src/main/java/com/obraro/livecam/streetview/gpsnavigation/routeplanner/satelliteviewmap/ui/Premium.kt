/*
 * Shows the upgrade screen, with a gradient-tinted title, a privacy policy link, two dismiss
 * controls and an upgrade button. Both dismiss controls open MainActivity before finishing when
 * the launching intent sets isFromSplash to true, and otherwise they just finish back to the
 * caller. The upgrade button starts a purchase through InAppBilling only when its billingConnector
 * exists and reports isReady. In each of the other two cases it shows a toast instead.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.InAppBilling
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.MainActivity
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R

class Premium : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.premium_screen)


        val privacyIntent = Intent(this, PrivacyPolicy::class.java)
        val privacy: View = findViewById(R.id.privacy_text)
        privacy.setOnClickListener { startActivity(privacyIntent) }
        val close_btn = findViewById<ImageButton>(R.id.close_premium)
        val continue_with_ads = findViewById<TextView>(R.id.continue_with_ads)
        val back_upgrade = findViewById<RelativeLayout>(R.id.upgrade)

        val prem_text= findViewById<TextView>(R.id.prem_text)
        val paint = prem_text.paint
        // The gradient runs from x 0 to the measured width of a fixed string rather than the
        // TextView's own text, and from y 0 to the text size. With null positions the three
        // colours sit evenly at 0, 0.5 and 1, and CLAMP repeats the edge colours past the ends.
        val width = paint.measureText("Live Earth Maps")
        val textShader: Shader = LinearGradient(
            0f, 0f, width, prem_text.textSize,
            intArrayOf(
                Color.parseColor("#F45D53"),
                Color.parseColor("#F79136"),
                Color.parseColor("#F9CB27")
            ), null, Shader.TileMode.CLAMP
        )
        prem_text.paint.shader = textShader

        // Defaults to false, so a launch without this extra simply finishes on dismiss.
        val isFromSplash=this.intent.getBooleanExtra("isFromSplash", false)
        close_btn.setOnClickListener {
            if (isFromSplash){
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            } else{
                       finish()
            }
        }


        continue_with_ads.setOnClickListener {
            if (isFromSplash){
                startActivity(Intent(this, MainActivity::class.java))
                finish()
                } else{
                   finish()
                 }

        }
        back_upgrade.setOnClickListener {
            // Separate toasts tell a connector that does not exist yet apart from one that exists
            // but is not ready.
            if (InAppBilling.billingConnector !== null) {
                if (InAppBilling.billingConnector!!.isReady) {
                    InAppBilling.purchase(this@Premium)
                } else {
                    Toast.makeText(
                        this,
                        "Billing service is not ready to initiate purchase process.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(
                    this,
                    "Billing service is not ready yet, please try again after a while.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
