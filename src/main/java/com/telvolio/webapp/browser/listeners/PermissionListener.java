package com.telvolio.webapp.browser.listeners;

import java.util.List;

/**
 * Result of a runtime permission request, keyed by the request code it was asked with.
 */
public interface PermissionListener {
    void onGranted(int requestCode);

    void onDenied(List<String> deniedPermissions, int requestCode);
}
