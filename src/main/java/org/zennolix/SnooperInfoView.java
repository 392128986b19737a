package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.smart.defender.at.locker.act.PreviewSnooperActivity;
import com.lorbevik.applock.Iterface.ISnooperInfoCallBack;
import com.lorbevik.applock.entity.AlbumInfo;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * The latest intruder photo with the app and time it was taken at, and the ways on: back, share,
 * settings, all photos, rating. Tapping the photo previews it full size.
 */
public class SnooperInfoView extends FrameLayout implements View.OnClickListener {

    private ISnooperInfoCallBack callBack;
    private AlbumInfo album;

    public SnooperInfoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.locker_snooper_info_view, this, true);
        findViewById(R.id.snooper_back).setOnClickListener(this);
        findViewById(R.id.snooper_share).setOnClickListener(this);
        findViewById(R.id.snooper_settings).setOnClickListener(this);
        findViewById(R.id.snooper_album).setOnClickListener(this);
        findViewById(R.id.snooper_rate).setOnClickListener(this);
        findViewById(R.id.snooper_photo).setOnClickListener(this);
        List<AlbumInfo> recent = AlbumManager.getInstance().getRecentAlbums(context, 1);
        if (!recent.isEmpty()) {
            album = recent.get(0);
            ImageView photo = (ImageView) findViewById(R.id.snooper_photo);
            photo.setImageBitmap(BitmapFactory.decodeFile(album.getThumbnailPath()));
            TextView desc = (TextView) findViewById(R.id.snooper_desc);
            String when = "";
            try {
                when = DateFormat.getDateTimeInstance().format(new Date(Long.parseLong(album.getTime())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            desc.setText(context.getString(R.string.snooper_desc, album.getName(), when));
        }
    }

    public void setInterface(ISnooperInfoCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        if (callBack == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.snooper_back) {
            callBack.onBack();
        } else if (id == R.id.snooper_share) {
            if (album != null) {
                callBack.shareSnooperInfo(album);
            }
        } else if (id == R.id.snooper_settings) {
            callBack.jumpToSet();
        } else if (id == R.id.snooper_album) {
            callBack.jumpToSnooperAlbum();
        } else if (id == R.id.snooper_rate) {
            callBack.giveFiveStar();
        } else if (id == R.id.snooper_photo && album != null) {
            getContext().startActivity(new Intent(getContext(), PreviewSnooperActivity.class)
                    .putExtra("path", album.getPath()));
        }
    }
}
