package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;

/**
 * Stand-in for TedPermission 2.x's builder (that API is not served here): grants at once when every permission is held,
 * else asks Android through TedPermissionActivity. One pending request at a time.
 */
public final class TedPermission {
    static PermissionListener pendingListener;
    static CharSequence pendingDeniedMessage;

    private final Context context;
    private PermissionListener listener;
    private CharSequence deniedMessage;
    private String[] permissions = new String[0];

    private TedPermission(Context context) { this.context = context; }

    public static TedPermission with(Context context) { return new TedPermission(context); }

    public TedPermission setPermissionListener(PermissionListener listener) { this.listener = listener; return this; }
    public TedPermission setDeniedMessage(CharSequence message) { this.deniedMessage = message; return this; }
    public TedPermission setPermissions(String... permissions) { this.permissions = permissions; return this; }

    /**
     * In this stub, an empty permission list grants at once and a missing listener is skipped
     * without a word. TedPermission instead refuses to check without a listener or permissions.
     */
    public void check() {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                pendingListener = listener;
                pendingDeniedMessage = deniedMessage;
                Intent intent = new Intent(context, TedPermissionActivity.class)
                        .putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, permissions);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
        }
        if (listener != null) listener.onPermissionGranted();
    }
}
