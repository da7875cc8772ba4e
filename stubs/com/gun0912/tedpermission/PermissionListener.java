package com.gun0912.tedpermission;

import java.util.List;

/** Stand-in for TedPermission's PermissionListener: hears whether every asked permission was granted. */
public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
