/*
 * Finds the launcher activity by asking the package manager for MAIN/LAUNCHER activities in the
 * app's own package, builds the first match with that intent, and advances simulated time so the
 * splash can move on. Native graphics mode lets the decor view draw real pixels into the bitmap.
 */
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.geonames.GeoNamesServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its Android: MyApplication, then the manifest's launcher
 * activity; the splash's timers and callbacks run, then the screen's visible texts are printed
 * and its screenshot is written to app/target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started first, before any activity is created.
        GeoNamesServer.start();
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first match; get(0) throws if the manifest declares no launcher activity.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Sets the component, so the activity's getIntent matches what a launcher would send.
        launch.setClassName(app, launcher.activityInfo.name);
        // asSubclass throws ClassCastException if the named class is not an Activity.
        android.app.Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(android.app.Activity.class), launch).setup().get();
        // Eight simulated seconds; splash delays longer than that will not have fired.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + app.getClass().getSimpleName() + ", showing " + activity.getClass().getSimpleName() + ":");
        printTexts(root);
        // Uses the size Robolectric laid the window out to; createBitmap throws if either is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative path, resolved against the working directory.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first in child order; isShown is false when the view or any ancestor is hidden, so
     * whole hidden subtrees are skipped, and empty texts are left out.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
