/*
 * Builds the about screen from a toolbar with a back indicator, the installed version name, an
 * update badge and three clickable items. The badge shows only when UpdateChecker reports a newer
 * version, and the activity itself handles clicks on the items. onCreate must set the layout
 * before setupToolbar and initViews, because both look views up by id. The terms and policy items
 * open the same TermsAndPrivacyActivity page. The version row either opens the market listing or
 * shows a toast saying no update exists.
 */
package com.dh.smart.defender.at.act;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import org.zennolix.BaseCheckActivity;
import org.zennolix.MarketUtils;
import org.zennolix.UpdateChecker;

public class AboutSettingActivity extends BaseCheckActivity implements View.OnClickListener{

    private TextView tvTerms;
    private TextView tvPolicy;
    private RelativeLayout layoutItem;
    private TextView tvVersion;
    private ImageView ivTips;

    private void setupToolbar() {
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.about_setting);
        // getSupportActionBar returns the toolbar only after setSupportActionBar installs it, so
        // this call must come before the indicator is set.
        setSupportActionBar(toolbar);
        // 设置支持显示返回键
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    private void initViews() {
        tvTerms = findViewById(R.id.tv_terms);
        tvPolicy = findViewById(R.id.tv_policy);
        layoutItem = findViewById(R.id.layout_item);
        tvVersion = findViewById(R.id.content_detail);
        ivTips = findViewById(R.id.iv_tips);
        // The version is read from this app's own package. If the lookup throws, the failure is
        // only logged and the text view keeps whatever the layout gave it.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            String versionName = packageInfo.versionName;
            tvVersion.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The badge reflects the update state at creation time only; onClick asks UpdateChecker
        // again instead of reading the badge.
        if (UpdateChecker.getInstance(this).hasNewVersion()){
            ivTips.setVisibility(View.VISIBLE);
        } else {
            ivTips.setVisibility(View.GONE);
        }
        tvTerms.setOnClickListener(this);
        tvPolicy.setOnClickListener(this);
        layoutItem.setOnClickListener(this);
    }

    @Override
    protected boolean useStatusBarPadding() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_terms:
            // Both ids fall into one branch, so the terms and policy items open the same URL with
            // the same about_terms title.
            case R.id.tv_policy:
                Intent intent2 = new Intent(this,TermsAndPrivacyActivity.class);
                intent2.putExtra("url","https://site.example/privacy-policy");
                intent2.putExtra("title",getResources().getString(R.string.about_terms));
                startActivity(intent2);
                break;
            case R.id.layout_item:
                if (UpdateChecker.getInstance(this).hasNewVersion()){
                    MarketUtils.openMarket(AboutSettingActivity.this, App.getInstance().getPackageName());
                } else {
                    Toast latestStatus = Toast.makeText(AboutSettingActivity.this,
                            getResources().getString(R.string.upgrade_no_update),
                            Toast.LENGTH_LONG);
                    // Pins the toast to the bottom of the screen, raised 30 pixels from the edge.
                    latestStatus.setGravity(Gravity.BOTTOM, 0, 30);
                    latestStatus.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_setting);
        setupToolbar();
        initViews();
    }

    // 显示返回键被选中时的事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item, not only the home arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

}
