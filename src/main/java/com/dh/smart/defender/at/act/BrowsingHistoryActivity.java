/*
 * Shows the browser-history entries that ScanManager holds as a list, and ends with result code
 * 0x21 once the user picks ignore or clean. onCreate fills items from ScanManager before the views
 * and the adapter are built. The inner adapter reads the activity's items field by position.
 * Tapping a row opens its string as a URI through a VIEW intent. All rows share one lastClickTime
 * field to debounce taps.
 */
package com.dh.smart.defender.at.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;

import java.util.ArrayList;
import java.util.List;

import org.zennolix.BaseCheckActivity;
import org.zennolix.ListItemAnimator;
import org.zennolix.AppSignatureRecord;

/**
 * 浏览器历史
 */
public class BrowsingHistoryActivity extends BaseCheckActivity implements View.OnClickListener {

    /**
     * Replaced as a whole by loadScanData with the list object ScanManager returns; the adapter
     * indexes this field directly, so a later reassignment is seen without a new adapter.
     */
    private List<AppSignatureRecord> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    private Button btnIgnore;
    private Button btnClear;
    private ScanManager scanManager;
    /**
     * Sent back with an empty Intent whichever of the two buttons is pressed.
     */
    private final int resultCode = 0x21;

    private void loadScanData() {
        scanManager = ScanManager.getInstance();
        items = scanManager.getBrowserHistoryList();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.browsing_history));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new ListItemAnimator());
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);
        btnIgnore = (Button) findViewById(R.id.btn_igonre);
        btnClear = (Button) findViewById(R.id.btn_clear);
    }

    private void bindListeners() {
        btnIgnore.setOnClickListener(this);
        btnClear.setOnClickListener(this);
    }

    @Override
    protected boolean useStatusBarPadding() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener, so the default branch is reached by no
        // view; every path still sets the result and finishes.
        switch (v.getId()){
            case R.id.btn_igonre:
                ScanManager.getInstance().ignoreBrowserHistory();
                break;
            case R.id.btn_clear:
                ScanManager.getInstance().cleanBrowserHistory();
                break;
            default:
                break;
        }
        setResult(resultCode, new Intent());
        finish();
    }

    public class HistoryAdapter extends RecyclerView.Adapter {

        /**
         * Called only from onCreateViewHolder, which widens the return type to
         * RecyclerView.ViewHolder.
         */
        public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(BrowsingHistoryActivity.this).inflate(R.layout.item_browsing_history, parent, false);
            return new HistoryViewHolder(layout);
        }

        public void bindHolder(HistoryViewHolder holder, int position) {
            // The string returned by getMd5 is used both as the row's visible text and as the URI
            // that a tap opens.
            final String url = items.get(position).getMd5();
            holder.icon.setImageResource(R.drawable.browsing_history_icon);
            holder.content.setText(url);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps less than 1000 ms after the last accepted tap are dropped, on any row:
                    // last tap at t=5000, a tap at 5600 is ignored, one at 6000 passes;
                    // lastClickTime starts at 0, so the first tap always passes.
                    if (System.currentTimeMillis() - lastClickTime < 1000) {
                        return;
                    }

                    lastClickTime = System.currentTimeMillis();
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);

                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders come only from onCreateViewHolder, which builds HistoryViewHolder, so the
            // cast holds.
            bindHolder((HistoryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView content;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                content = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }
    }

    /**
     * Shared by every row's click listener, so the one-second debounce covers the whole list, not
     * each row.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading before setContentView means items already holds the scan list when
        // initRecyclerView attaches the adapter.
        loadScanData();
        setContentView(R.layout.activity_browsing_history);
        initToolbar();
        initRecyclerView();
        bindListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home-as-up arrow, closes the screen without setting a
        // result.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
