package com.pgyersdk.update;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Pgyer update SDK's PgyUpdateManager: there is no update service, so no update
 * is ever offered and a listener is told so at once.
 */
public class PgyUpdateManager {
    public static void register(Context context) {
    }

    public static void register(Activity activity, UpdateManagerListener listener) {
        listener.onNoUpdateAvailable();
    }
}
