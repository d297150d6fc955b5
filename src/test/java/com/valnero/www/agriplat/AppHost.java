package com.valnero.www.agriplat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Not a test: the README's start command. Launches MainActivity in Robolectric against the server
 * stand-in at -Dagriplat.server (default 127.0.0.1:8443) and prints what the home screen shows.
 */
public class AppHost extends AppTestBase {
    @Test
    public void start() {
        prefs.edit().putString("server_preference", System.getProperty("agriplat.server", "127.0.0.1:8443"))
                .putString("user_preference", System.getProperty("agriplat.user", "inspector")).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        System.out.println("Home screen of " + activity.getTitle() + " against " + prefs.getString("server_preference", ""));
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            System.out.println("  [" + ((TextView) view).getText() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
