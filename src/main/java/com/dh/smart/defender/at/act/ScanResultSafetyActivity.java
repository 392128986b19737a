/*
 * Shows a fixed screen of four "all clear" result rows in a list under a collapsing app bar.
 * onCreate inflates the layout, then initViews binds the views, the back action, the header fade
 * and the adapter. Only after that does initData build the rows and hand them to the adapter, so
 * these two calls must stay in this order. The icons are set in an instance initializer, which
 * runs before onCreate, while the titles and texts are read from string resources inside initData.
 */
package com.dh.smart.defender.at.act;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvidex.security.entity.ScanResultInfoBean;
import com.dh.smart.defender.R;

import java.util.ArrayList;
import java.util.List;

import org.zennolix.BaseActivity;
import org.zennolix.ScanResultSafetyAdapter;

public class ScanResultSafetyActivity extends BaseActivity {

    Toolbar                          toolbar;
    RecyclerView                     recyclerView;
    AppBarLayout                     appBarLayout;
    LinearLayout                     topContent;
    private int[]                    icons;
    private List<ScanResultInfoBean> items;
    private String[]                 titles;
    private String[]                 contents;
    private ScanResultSafetyAdapter  adapter;

    {
        // Index i here lines up with index i of titles and contents in initData; the three arrays
        // must keep the same length and order because one loop index reads all of them.
        icons = new int[] {
                R.drawable.virus_icon_check,
                R.drawable.malware_icon_check,
                R.drawable.risk_icon_check,
                R.drawable.junk_icon_check,
        };
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        topContent = (LinearLayout) findViewById(R.id.ll_top_content);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Fades the top content out as the app bar collapses
            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                int totalRange = layout.getTotalScrollRange();
                // value is the collapsed fraction. With a scroll range of 200 and an offset of -50
                // it is 0.25, so alpha becomes 0.75; fully collapsed at -200 it is 1 and alpha is
                // 0. If the range is 0, the float division gives NaN or infinity, the range check
                // fails and alpha is set to 0.
                float value = Math.abs(verticalOffset) / (float) totalRange;
                if (value >= 0 && value < 1) {
                    topContent.setAlpha(1 - value);
                } else {
                    topContent.setAlpha(0);
                }

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScanResultSafetyAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        items = new ArrayList<ScanResultInfoBean>();

        titles = new String[] {
                getString(R.string.result_safe_virus_title),
                getString(R.string.result_safe_malware_title),
                getString(R.string.result_safe_risky_title),
                getString(R.string.result_safe_junk_title),
        };

        contents = new String[] {
                getString(R.string.result_safe_virus_content),
                getString(R.string.result_safe_malware_content),
                getString(R.string.result_safe_risky_content),
                getString(R.string.result_safe_junk_content),
        };

        // The bound of 4 is fixed, so a new row needs an entry in icons, titles and contents, or
        // the indexing runs past the end of an array.
        for (int i = 0; i < 4; i++) {
            ScanResultInfoBean item = new ScanResultInfoBean();
            item.setIcon(icons[i]);
            item.setTitle(titles[i]);
            item.setContent(contents[i]);
            items.add(item);
        }

        // The adapter is created in initViews, so this call depends on initViews having run first.
        adapter.setResults(items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result_safety);
        initViews();
        initData();
    }

}
