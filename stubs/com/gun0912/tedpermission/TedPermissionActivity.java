package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for TedPermission's invisible request screen: asks Android for the permissions, reports to the pending listener, then finishes. */
public class TedPermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    static final String EXTRA_PERMISSIONS = "com.gun0912.tedpermission.PERMISSIONS";
    private static final int REQUEST_CODE = 20;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        ActivityCompat.requestPermissions(this, permissions != null ? permissions : new String[0], REQUEST_CODE);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++)
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        PermissionListener listener = TedPermission.pendingListener;
        CharSequence message = TedPermission.pendingDeniedMessage;
        TedPermission.pendingListener = null;
        TedPermission.pendingDeniedMessage = null;
        // In this stub a denial shows the denied message as a long toast, while TedPermission
        // shows it in a dialog that can open the app's settings.
        if (!denied.isEmpty() && message != null && message.length() > 0)
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        if (listener != null) {
            if (denied.isEmpty()) listener.onPermissionGranted();
            else listener.onPermissionDenied(denied);
        }
        finish();
    }
}
