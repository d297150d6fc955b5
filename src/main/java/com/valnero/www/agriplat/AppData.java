package com.valnero.www.agriplat;

import android.app.Application;

// The application class named in the manifest; SettingsActivity casts getApplication() to it.
public class AppData extends Application {
}
