/*
 * Opens WebActivity once for each type from 1 to 4, after signIn, with a sample code as params.
 * Each run checks that the page loaded is the server's Account/Go address carrying the signed-in
 * user and password, a page number for the type, and the code. It also requires mixed content to
 * be blocked and the back button to finish the activity.
 */
package com.valnero.www.agriplat;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTestBase {

    @Test
    public void eachTypeLoadsItsServerPageForTheSignedInUserAndBackCloses() throws Exception {
        signIn();
        String base = "https://127.0.0.1:" + server.port() + "/dongguan/Account/Go?user=inspector&pw=123456";
        // as FarmerActivity, PRActivity, OriginActivity and NZActivity pass them
        String[] codes = {"F0001", "P0001", "P0003", "N0001"};
        // Page numbers are not in type order: type 3 loads page 14 and type 4 loads page 13.
        String[] pages = {"11", "12", "14", "13"};
        for (int type = 1; type <= 4; type++) {
            Bundle bundle = new Bundle();
            bundle.putString("params", codes[type - 1]);
            bundle.putInt("type", type);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtras(bundle);
            WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            WebView webView = activity.findViewById(R.id.webview);
            assertEquals(base + "&page=" + pages[type - 1] + "&params=" + codes[type - 1],
                    shadowOf(webView).getLastLoadedUrl());
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

            click(activity, R.id.btnback);
            assertTrue(activity.isFinishing());
        }
    }
}
