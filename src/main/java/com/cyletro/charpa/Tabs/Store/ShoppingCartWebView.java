/*
 * Shows a shopping-cart web page inside the app. The page address comes from the "url" extra of
 * the launching Intent and is loaded into a WebView with JavaScript enabled. onCreate colours the
 * status bar, inflates the layout, loads the fonts and then sets up the navigation bar; that order
 * matters because navigationSetUp applies tfBold. JavaScript alert() calls from the page are shown
 * as native dialogs.
 */
package com.cyletro.charpa.Tabs.Store;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyletro.charpa.R;

public class ShoppingCartWebView extends AppCompatActivity {


    Typeface tfLight,tfNormal,tfBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme-aware getColor overload exists from API 23, so API 21 and 22 use the older
        // one; below 21 the status bar colour is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setContentView(R.layout.activity_shopping_cart_web_view);
        getFonts();
        navigationSetUp();

        final ProgressBar progressBar = findViewById(R.id.shopping_progress);

        WebView webView = findViewById(R.id.shopping_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebView with no WebChromeClient does not show alert() dialogs, so this client builds
        // one itself.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {

                                    }
                                }).setCancelable(false).create().show();

                // The alert is confirmed at once, so page script resumes while the dialog is still
                // open; returning true tells the WebView the alert has been handled.
                result.confirm();
                return true;
            }

        });
        // The caller must put the page address in the Intent under the key "url".
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
    /**
     * The fonts are read from the assets fonts folder each time the activity is created;
     * createFromAsset throws if a file is missing.
     */
    public void getFonts() {
        tfLight = Typeface.createFromAsset(getAssets(), "fonts/IRANSLW.ttf");
        tfNormal = Typeface.createFromAsset(getAssets(), "fonts/IRANSW.ttf");
        tfBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSBW.ttf");
    }
    private void navigationSetUp(){
        Button back = findViewById(R.id.navigationbar2_leftBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button rightBtn = findViewById(R.id.navigationbar2_rightBtn);
        // Only the back button is used; the right button stays INVISIBLE, so it keeps its space in
        // the bar.
        rightBtn.setVisibility(View.INVISIBLE);

        TextView title = findViewById(R.id.navigatioBar2_title);
        title.setTypeface(tfBold);
        title.setText("\u0633\u0628\u062f \u062e\u0631\u06cc\u062f");


    }
}
