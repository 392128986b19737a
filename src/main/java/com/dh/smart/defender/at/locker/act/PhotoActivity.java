/*
 * Shows one photo from the "thumbnailPath" intent extra and offers delete, share and back actions.
 * onCreate inflates the layout, then loadPhoto binds the image. onClick chooses the action by view
 * id. Deleting asks for confirmation first, then removes the album entry using both the "path" and
 * "thumbnailPath" extras and closes the screen.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import org.zennolix.ConfirmDialog;
import org.zennolix.AlbumManager;
import com.bumptech.glide.Glide;
import org.zennolix.LockScreenActivity;
import org.zennolix.ScreenUtils;

public class PhotoActivity extends LockScreenActivity implements View.OnClickListener {
    private ImageView photoView;

    public void showDeleteDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setCallback(new ConfirmDialog.Callback() {
            @Override
            public void onConfirm() {
                // Both extras are read again from the launching intent at confirm time. The album
                // manager is called before finish, so the screen closes only after the delete
                // request has been made.
                AlbumManager.getInstance().deleteAlbum(PhotoActivity.this, getIntent().getStringExtra("path"),
                        getIntent().getStringExtra("thumbnailPath"));
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }

    public void share() {
        // Shares the thumbnail file, not the "path" extra; the four empty strings fill the
        // remaining share arguments.
        ScreenUtils.share(this, getIntent().getStringExtra("thumbnailPath"), "", "", "", "");
    }

    public void loadPhoto() {
        photoView = (ImageView) findViewById(R.id.img_photo);
        if (getIntent() != null && getIntent().getStringExtra("thumbnailPath") != null) {
            // Glide loads only when the extra is present; with no extra the image view stays
            // empty.
            Glide.with(this).load(getIntent().getStringExtra("thumbnailPath")).into(photoView);
        }
    }

    @Override
    protected boolean usesStatusBarPadding() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Any id other than delete, share or back is ignored.
        if (v.getId() == R.id.rl_delete) {
            showDeleteDialog();
        } else if (v.getId() == R.id.rl_share) {
            share();
        } else if (v.getId() == R.id.rl_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locker_activity_photo);
        loadPhoto();
    }
}
