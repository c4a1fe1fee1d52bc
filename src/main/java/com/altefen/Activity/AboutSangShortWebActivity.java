/*
 * Loads one web page into a WebView under an action bar titled "About" with an up arrow. The up
 * arrow acts like the back key, closing this screen and returning to whichever screen started it.
 */
package com.altefen.Activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altefen.R;

/**
 * Shows a sangathan's about page, whose URL comes in the "aboutShortUrl" extra.
 */
public class AboutSangShortWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_sang_short_web);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("About");
        }
        WebView webView = (WebView) findViewById(R.id.webViewAboutSang);
        // Without a WebViewClient, links tapped in the page would be handed to an outside browser;
        // this keeps navigation inside the view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("aboutShortUrl"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
