/*
 * Shows the album entries returned by AlbumManager in a three-column grid and lets the user select
 * and delete them or open one in PhotoActivity. Each onResume calls loadAlbums, which reads the
 * list on a worker thread and posts message 0 to the handler. The handler then switches between
 * the empty layout and the grid layout, builds a fresh AlbumAdapter over the new list and
 * refreshes the bottom buttons. The adapter's selection mode is the state shared by the edit,
 * check and delete buttons: onClick, the toolbar arrow and the back key turn it on or off and show
 * the matching buttons. After the user confirms a delete, the albums are deleted through
 * AlbumManager and the list is loaded again.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorbevik.applock.entity.AlbumInfo;
import com.lorbevik.applock.service.LockerService;

import java.util.ArrayList;
import java.util.List;

import org.zennolix.AlbumAdapter;
import org.zennolix.AlbumManager;
import org.zennolix.DeleteConfirmDialog;
import org.zennolix.EventTracker;
import org.zennolix.HistoryItemAnimator;
import org.zennolix.LockScreenActivity;

public class AlbumActivity extends LockScreenActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ImageView imgCheck;
    private ImageView imgDelete;
    private ImageView imgEdit;
    private RecyclerView recyclerView;
    private RelativeLayout checkLayout;
    private RelativeLayout deleteLayout;
    private RelativeLayout editLayout;
    private RelativeLayout novalueLayout;
    private RelativeLayout valueLayout;
    /**
     * loadAlbums replaces this reference with a new list instead of adding to it. The adapter, the
     * photo launch and deleteAlbums all read whichever list is current when they run.
     */
    private List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
    /**
     * Stays null until a load returns at least one album. While it is null, updateButtonVisibility
     * hides all three bottom buttons.
     */
    private AlbumAdapter adapter;

    /**
     * The intent is not read. The method only sends the album page-view event, so that event is
     * sent once on create and again on each onNewIntent.
     */
    private void readIntentExtras(Intent intent) {
        EventTracker.getInstance().sendCategoryEvent("app_lock_album_pv", "1");
    }


    /**
     * The handler is created with the activity on the main thread, so message 0 from the loader
     * thread is handled there and every view change in it happens on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // A non-empty list builds a new adapter on every load, including the load
                    // after a delete, so any selection state held by the previous adapter is
                    // dropped.
                    if (albumList.size() > 0) {
                        novalueLayout.setVisibility(View.GONE);
                        valueLayout.setVisibility(View.VISIBLE);
                        adapter = new AlbumAdapter(getApplication(), albumList, new AlbumAdapter.AlbumSelectionListener() {
                            @Override
                            public void onAlbumAction(int action, int pos) {
                                // 1：全部选中，2：未全部选中，3：点击打开图片
                                if (action == 1) {
                                    imgCheck.setBackgroundResource(R.drawable.locker_album_allcheck_true);
                                } else if (action == 2) {
                                    imgCheck.setBackgroundResource(R.drawable.locker_album_allcheck_false);
                                } else if (action == 3) {
                                    Intent intent = new Intent();
                                    intent.setClass(AlbumActivity.this, PhotoActivity.class);
                                    // pos is an index into albumList, the same list this adapter
                                    // was built from. No onActivityResult handles request code
                                    // 1000 here; on return the grid reloads in onResume.
                                    intent.putExtra("path", albumList.get(pos).getPath());
                                    intent.putExtra("thumbnailPath", albumList.get(pos).getThumbnailPath());
                                    startActivityForResult(intent, 1000);
                                }
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    } else {
                        // With no albums, any earlier adapter stays attached but leaves selection
                        // mode. updateButtonVisibility below then shows only the edit button.
                        novalueLayout.setVisibility(View.VISIBLE);
                        valueLayout.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.setSelectionMode(false);
                        }
                    }
                    // Runs in both branches, so after each load the bottom buttons match the
                    // adapter's current mode.
                    updateButtonVisibility();
                    break;
            }
        }

    };

    public void loadAlbums() {
        // The album query runs off the main thread and its result is passed back only through
        // message 0. onDestroy removes pending messages, so a late result is not delivered after
        // destroy.
        new Thread(new Runnable() {
            @Override
            public void run() {
                albumList = AlbumManager.getInstance().getAlbums(AlbumActivity.this);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        imgCheck = (ImageView) findViewById(R.id.img_check);
        imgDelete = (ImageView) findViewById(R.id.img_delete);
        imgEdit = (ImageView) findViewById(R.id.img_edit);
        checkLayout = (RelativeLayout) findViewById(R.id.rl_check);
        deleteLayout = (RelativeLayout) findViewById(R.id.rl_delete);
        editLayout = (RelativeLayout) findViewById(R.id.rl_edit);
        novalueLayout = (RelativeLayout) findViewById(R.id.rl_novalue);
        valueLayout = (RelativeLayout) findViewById(R.id.rl_value);
        recyclerView = (RecyclerView) findViewById(R.id.rv_phtot);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new HistoryItemAnimator());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Positions 0 to 2 make up the first row. They get album_recycle plus
                // album_padding_right on top; the other items get half of album_recycle on top,
                // and every item gets half at the bottom. Example: with album_recycle at 10px, two
                // stacked rows are 5 + 5 = 10px apart.
                if (parent.getChildPosition(view) <= 2) {
                    outRect.top = (int) getResources().getDimension(R.dimen.album_recycle) + (int) getResources().getDimension(R.dimen.album_padding_right);
                } else {
                    outRect.top = (int) getResources().getDimension(R.dimen.album_recycle) / 2;
                }
                outRect.bottom = (int) getResources().getDimension(R.dimen.album_recycle) / 2;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press leaves selection mode, shows the edit button again and hides
                // delete and check. The activity closes only on a press made outside selection
                // mode.
                if (adapter != null && adapter.isSelectionMode()) {
                    adapter.setSelectionMode(false);
                    editLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.GONE);
                    checkLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    exitActivity();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // Edit toggles selection mode. Entering it hides edit, shows delete and check, clears
        // every check and resets the check icon to unchecked.
        if (resId == R.id.img_edit || resId == R.id.rl_edit) {
            if (adapter.isSelectionMode()) {
                adapter.setSelectionMode(false);
                imgEdit.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
                checkLayout.setVisibility(View.GONE);

            } else {
                adapter.setSelectionMode(true);
                editLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                checkLayout.setVisibility(View.VISIBLE);
                imgCheck.setBackgroundResource(R.drawable.locker_album_allcheck_false);
                adapter.setAllChecked(false);
                adapter.notifyDataSetChanged();
            }
        } else if (resId == R.id.img_delete || resId == R.id.rl_delete) {
            // Nothing is deleted until the dialog's confirm callback runs; cancel does nothing.
            final DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(this);
            deleteDialog.setListener(new DeleteConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The whole current list is passed to AlbumManager. loadAlbums then reads the
                    // albums back and rebuilds the grid through message 0.
                    AlbumManager.getInstance().deleteAlbums(AlbumActivity.this, albumList);
                    loadAlbums();
                }

                @Override
                public void onCancel() {

                }
            });
            deleteDialog.show();
        } else if (resId == R.id.img_check || resId == R.id.rl_check) {
            // Flips the all-checked state and then sets the icon from the adapter's new state, so
            // the icon follows the adapter and not the icon shown before the tap.
            adapter.setAllChecked(!adapter.isAllChecked());
            adapter.notifyDataSetChanged();
            if (adapter.isAllChecked()) {
                imgCheck.setBackgroundResource(R.drawable.locker_album_allcheck_true);
            } else {
                imgCheck.setBackgroundResource(R.drawable.locker_album_allcheck_false);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locker_activity_album);
        initViews();
        // The views are bound first. The first album load comes from onResume, which runs after
        // onCreate.
        readIntentExtras(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes any message 0 still queued by loadAlbums, so the handler does not update the
            // views of a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * No adapter hides every button. In selection mode only delete and check are shown; otherwise
     * only edit is shown.
     */
    private void updateButtonVisibility() {
        if (adapter == null) {
            editLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
        } else if (adapter.isSelectionMode()) {
            editLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Works like the toolbar arrow: the first press only leaves selection mode. Every
                // key code returns true, so each key-down is reported as handled.
                if (adapter != null && adapter.isSelectionMode()) {
                    adapter.setSelectionMode(false);
                    editLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.GONE);
                    checkLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    exitActivity();
                }
                break;
            }
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntentExtras(intent);
    }

    private void exitActivity() {
        // fromOutReset comes from LockScreenActivity. When it is set, finishing is followed by
        // asking LockerService to show the last locked top view.
        if (fromOutReset) {
            finish();
            LockerService.start(this, LockerService.SHOW_LAST_LOCKED_TOPVIEW_ACTION, null);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the grid shows changes made while another screen was in
        // front.
        loadAlbums();
    }
}
