package com.dalrarex.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrarex.android.R;
import com.dalrarex.android.retrofit.ApiClient;

/**
 * Shows the payment gateway's page for the cart total. The page ends by navigating to
 * ".../payment/result?status=success&transactionId=<id>" or "...?status=failed": success returns
 * RESULT_OK with "transactionId", anything else (and Back) returns RESULT_CANCELED.
 */
public class PaymentWebView extends AppCompatActivity {
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_web_view);
        double totalAmount = getIntent().getDoubleExtra("totalAmount", 0);
        String vendorID = getIntent().getStringExtra("vendorID");

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // The WebResourceRequest overload calls this one by default, so both are covered.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleResult(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                handleResult(url);
            }
        });
        webView.loadUrl(ApiClient.baseUrl() + "payment/gateway?amount=" + totalAmount
                + "&vendor=" + Uri.encode(vendorID == null ? "" : vendorID));
    }

    /**
     * Returns true (and closes the screen with the outcome) when url is the gateway's result
     * address; other addresses load normally.
     */
    private boolean handleResult(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path == null || !path.endsWith("payment/result")) {
            return false;
        }
        String transactionId = uri.getQueryParameter("transactionId");
        if ("success".equals(uri.getQueryParameter("status")) && transactionId != null) {
            setResult(RESULT_OK, new Intent().putExtra("transactionId", transactionId));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
