package com.dalrarex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrarex.android.R;
import com.dalrarex.android.retrofit.ApiClient;

/**
 * Shows the "About us" page served by the backend at misc/about.
 */
public class ShowWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_web_view);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webView);
        // Links on the page open inside this screen instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ApiClient.baseUrl() + "misc/about");
    }
}
