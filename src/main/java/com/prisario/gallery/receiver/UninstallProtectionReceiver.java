package com.prisario.gallery.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app as a device administrator (res/xml/device_admin.xml): while it is active the system
 * will not uninstall the app, which protects the private area's pictures.
 */
public class UninstallProtectionReceiver extends DeviceAdminReceiver {
}
