package com.dr.avl.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dr.avl.DALConstants;
import com.dr.avl.entity.info.CheckUpdateBean;

import org.zennolix.AvlFileConfigManager;
import org.zennolix.PrefsUtil;
import org.zennolix.ResourceDownloader;

/**
 * Downloads the virus data that avlfile.json announces when its version is newer than the one
 * installed, and records the version once the new data is in place.
 */
public class AvlBackgroudkService extends IntentService {
    static final String VERSION_KEY = "AVL_RES_VERSION";

    public AvlBackgroudkService() {
        super("AvlBackgroudkService");
    }

    public static void start(Context context, String action) {
        Intent intent = new Intent(context, AvlBackgroudkService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        CheckUpdateBean bean = AvlFileConfigManager.getConfig(this);
        if (bean == null || bean.version == null) {
            return;
        }
        if (DALConstants.AvlBroadcast.avlConfigFile.equals(intent.getAction())) {
            if (bean.version > PrefsUtil.getInt(this, VERSION_KEY, 0) && !TextUtils.isEmpty(bean.getUrl())) {
                ResourceDownloader.downloadResource(this, bean, DALConstants.ResourceType.AVL_CONFIG);
            }
        } else if (DALConstants.Action.avlConfigFileChange.equals(intent.getAction())) {
            PrefsUtil.putInt(this, VERSION_KEY, bean.version);
        }
    }
}
