// What Gradle's Kotlin Android Extensions would generate from activity_share__location.xml,
// written by hand: one property per view that Share_Location uses.
package kotlinx.android.synthetic.main.activity_share__location

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.R

val Activity.default_in_share_loc: View get() = findViewById(R.id.default_in_share_loc)
val Activity.satellite_in_share_loc: View get() = findViewById(R.id.satellite_in_share_loc)
val Activity.terrain_in_share_loc: View get() = findViewById(R.id.terrain_in_share_loc)
val Activity.zoom_out_share_loc: View get() = findViewById(R.id.zoom_out_share_loc)
val Activity.back_from_share_loc: View get() = findViewById(R.id.back_from_share_loc)
val Activity.zoom_in_share_loc: View get() = findViewById(R.id.zoom_in_share_loc)
val Activity.copy_in_share_loc: View get() = findViewById(R.id.copy_in_share_loc)
val Activity.mic_in_share_location: View get() = findViewById(R.id.mic_in_share_location)
val Activity.share_in_share_loc: View get() = findViewById(R.id.share_in_share_loc)
val Activity.reposition_in_share_loc: View get() = findViewById(R.id.reposition_in_share_loc)
val Activity.share_pin_in_share_loc: View get() = findViewById(R.id.share_pin_in_share_loc)
val Activity.screenshot_in_share_loc: View get() = findViewById(R.id.screenshot_in_share_loc)
val Activity.save_address_in_share_loc: View get() = findViewById(R.id.save_address_in_share_loc)
val Activity.search_in_share_location: TextView get() = findViewById(R.id.search_in_share_location)
val Activity.address_in_share_loc: TextView get() = findViewById(R.id.address_in_share_loc)
