package com.lorbevik.applock.Iterface;

import com.lorbevik.applock.entity.AlbumInfo;

/** Actions offered by SnooperInfoView. */
public interface ISnooperInfoCallBack {
    void onBack();

    void changeNumLimit();

    void shareSnooperInfo(AlbumInfo albumItemInfo);

    void jumpToSet();

    void jumpToSnooperAlbum();

    void giveFiveStar();
}
