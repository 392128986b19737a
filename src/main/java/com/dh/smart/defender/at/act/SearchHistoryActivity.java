/*
 * Lists the user's past searches as held by ScanManager and lets the user ignore or clear them.
 * onCreate fetches the list first, then builds the toolbar, the RecyclerView with its adapter, and
 * the two buttons. The inner adapter reads the activity's historyItems field directly on every
 * count and bind, so it shows whatever list that field holds. Either button tells ScanManager what
 * to do, sets result code 44 and closes the screen, so the caller learns of the action only
 * through that code.
 */
package com.dh.smart.defender.at.act;

import android.content.Intent;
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
import org.zennolix.HistoryItemAnimator;
import org.zennolix.LabelPair;

public class SearchHistoryActivity extends BaseCheckActivity implements View.OnClickListener {

    /**
     * Sent back through setResult by either button. It is a plain number, not one of the Activity
     * RESULT_ constants, so the caller must compare against 44.
     */
    private final int                       resultCode = 44;
    private RecyclerView                    recyclerView;
    private Button                          ignoreButton;
    private Button                          clearButton;
    private HistoryAdapter                  adapter;
    private List<LabelPair> historyItems = new ArrayList<LabelPair>();

    private void loadHistory() {
        // Replaces the empty list from the field declaration with the list ScanManager returns,
        // which is what the adapter then reads.
        historyItems = ScanManager.getInstance().getSearchHistoryList();
    }

    private void initToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.search_history));
        setSupportActionBar(toolbar);
        // Taps on this back arrow arrive in onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new HistoryItemAnimator());
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);
        ignoreButton = (Button) findViewById(R.id.btn_igonre);
        clearButton = (Button) findViewById(R.id.btn_clear);
    }

    private void bindListeners() {
        ignoreButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    protected boolean useStatusBarPadding() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered with this listener. After either ScanManager call,
        // control falls through to the same set-result-and-finish steps.
        switch (v.getId()) {
            case R.id.btn_igonre:
                ScanManager.getInstance().ignoreSearchHistory();
                break;
            case R.id.btn_clear:
                ScanManager.getInstance().cleanSearchHistory();
                break;
        }
        Intent intent = new Intent();
        setResult(resultCode, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // History is loaded before initViews so the adapter sees the loaded list on its first
        // layout pass.
        loadHistory();
        setContentView(R.layout.activity_browsing_history);
        initToolbar();
        initViews();
        bindListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        // Every menu item, including the toolbar's home arrow, closes the screen without setting a
        // result, unlike the two buttons.
        finish();
        return super.onOptionsItemSelected(mi);
    }

    /**
     * Extends the raw RecyclerView.Adapter, so the framework hands back plain ViewHolders.
     * onBindViewHolder casts them to HistoryViewHolder, which works because onCreateViewHolder
     * creates nothing else.
     */
    public class HistoryAdapter extends RecyclerView.Adapter {

        public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView =
                    LayoutInflater.from(SearchHistoryActivity.this).inflate(R.layout.item_browsing_history, parent, false);

            return new HistoryViewHolder(itemView);
        }

        public void bindHolder(HistoryViewHolder holder, int position) {
            holder.icon.setImageResource(R.drawable.search_history_icon);
            // Every row gets the same icon; only the text changes, taken from the title of the
            // LabelPair at that position.
            holder.content.setText(historyItems.get(position).getTitle());
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView  content;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                content = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }

        @Override
        public int getItemCount() {
            // Read live from the field on each call, so the count follows whatever list
            // historyItems refers to at that moment.
            return historyItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((HistoryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

}
