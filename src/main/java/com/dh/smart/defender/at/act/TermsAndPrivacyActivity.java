/*
 * Shows a web page in a WebView under a toolbar, with the address and title taken from the intent
 * extras url and title. onCreate inflates the layout first because the later steps look up views,
 * and readExtras must run before the toolbar and the WebView use its fields. Any options item,
 * including the home-up arrow, finishes the activity.
 */
package com.dh.smart.defender.at.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.dh.smart.defender.R;

import org.zennolix.BaseCheckActivity;

public class TermsAndPrivacyActivity extends BaseCheckActivity {

    private WebView webView;
    private Toolbar toolbar;
    private String url, title;

    private void readExtras() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    private void loadContent() {
        webView = (WebView) findViewById(R.id.webview_content);
        webView.loadUrl(url);
    }

    @Override
    protected boolean useStatusBarPadding() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_privacy);

        readExtras();

        setupToolbar();

        loadContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }
}
