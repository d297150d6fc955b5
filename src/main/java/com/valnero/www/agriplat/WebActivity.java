/*
 * Shows a server web page in a WebView, chosen by the int extra type and carrying the string extra
 * params. initView configures the WebView and reads the server, user name and password saved by
 * the settings screen. It then loads one URL on that server whose query passes the credentials, a
 * page number and params.
 */
package com.valnero.www.agriplat;

import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class WebActivity extends AppCompatActivity {
    @BindView(R.id.btnback)
    ImageButton btnback;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.title)
    TextView title;
    String server = "web.agriplat.example";
    String user = "";
    String pw = "";
    private int itype;
    String params = "";
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The extras are expected to carry type and params; a missing type reads as 0, which loads
        // no page.
        Bundle bundle = getIntent().getExtras();
        itype = bundle.getInt("type");
        params = bundle.getString("params");
        initView();
    }

    @OnClick(R.id.btnback)
    public void onViewClicked() {
        finish();
    }

    private void initView() {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        //支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //设置可视缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        //https页面不加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, https pages may not load http content; older versions keep the
            // WebView default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }


        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load on any certificate error instead of going
                // on.
                handler.cancel();
            }
        });
        webview.setWebChromeClient(new WebChromeClient());

        server = sp.getString("server_preference", "www.agriplat.example");
        user = sp.getString("user_preference", "");
        pw = sp.getString("pw_preference", "");
        // Percent-encoding keeps characters such as & or = in the values from splitting the query;
        // for example, the password a&b is sent as a%26b.
        String userArg = Uri.encode(user);
        String pwArg = Uri.encode(pw);
        // A null params is sent as the literal text null.
        String paramsArg = params == null ? "null" : Uri.encode(params);
        // type maps to page as follows: 1 to 11, 2 to 12, 3 to 14 and 4 to 13; any other value
        // leaves the WebView empty.
        switch (itype) {
            case 1:
                webview.loadUrl("https://" + server + "/dongguan/Account/Go?user=" + userArg + "&pw=" + pwArg + "&page=11&params=" + paramsArg);
                break;
            case 2:
                webview.loadUrl("https://" + server + "/dongguan/Account/Go?user=" + userArg + "&pw=" + pwArg + "&page=12&params=" + paramsArg);
                break;
            case 3:
                webview.loadUrl("https://" + server + "/dongguan/Account/Go?user=" + userArg + "&pw=" + pwArg + "&page=14&params=" + paramsArg);
                break;
            case 4:
                webview.loadUrl("https://" + server + "/dongguan/Account/Go?user=" + userArg + "&pw=" + pwArg + "&page=13&params=" + paramsArg);
                break;
        }
    }
}
