/*
 * Shows a hosted privacy policy page inside a WebView with JavaScript enabled. Load progress feeds
 * the window progress indicator, and load errors appear as a toast. The action bar's up arrow goes
 * back.
 */
package com.altefen.Activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.altefen.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    WebView webViewPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        webViewPrivacyPolicy = (WebView) findViewById(R.id.webViewPrivacyPolicy);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Privacy Policy");
        }
        WebSettings webSettings = webViewPrivacyPolicy.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // loadUrl starts an asynchronous load; the two clients are attached right after this call.
        webViewPrivacyPolicy.loadUrl("https://www.directory-host.example/policy/privacy_policy.html");

        webViewPrivacyPolicy.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // WebView reports progress as 0–100; it is multiplied by 100 to fit the window
                // progress scale of 0–10000.
                PrivacyPolicyActivity.this.setProgress(progress * 100);
            }
        });

        webViewPrivacyPolicy.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The toast shows the WebView's error description after a fixed prefix.
                Toast.makeText(PrivacyPolicyActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow triggers onBackPressed. The item is still passed to super, and super's
        // result is returned for every item.
        if (id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
