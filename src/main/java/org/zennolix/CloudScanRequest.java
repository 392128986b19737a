/*
 * Builds the cloud scan request from client info and app signatures and sends it to the configured
 * scan server; encryptBody supplies the body format that CloudHttpClient.decryptBody reads.
 */
package org.zennolix;

import android.content.Context;

import com.dr.avl.entity.info.VirusEntity;
import com.google.gson.Gson;

import java.util.List;

public class CloudScanRequest {
    public static final Gson gson = new Gson();

    public static String cloudScan(Context ctx, List<VirusEntity.AppSign> objs) {

        String jsonBody = null;
        // A null or empty list returns null without any request; otherwise the result is the
        // decrypted reply or null.
        if (objs != null && objs.size() > 0) {
            VirusEntity.CloudScanBody body = new VirusEntity.CloudScanBody<>();
            body.c = AppIconHelper.getClientInfo(ctx);
            body.d = objs;
            String reportString = gson.toJson(body);

            DebugLog.log("doCloudScan:doCloudScan" + reportString);
            jsonBody = CloudHttpClient.cloudScan(ctx, AvlConfigManager.getConfig(ctx).cloudScanServer.getUrl(), null, reportString);
        }
        return jsonBody;
    }

    public static String encryptBody(String json) {
        // These eight random characters both seed the key and prefix the output, which decryptBody
        // strips by that exact length.
        String keyStr = RandomUtils.randomString(8);
        //获取硬编码秘钥
        String staticKey = HashUtil.hash(keyStr + "YOUR_KEY_SALT");

        keyStr += CipherUtil.encrypt(json, HashUtil.toKey(staticKey));

        return keyStr;
    }
}
