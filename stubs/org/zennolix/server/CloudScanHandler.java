/*
 * Stand-in for the cloud scan server, mounted on LoopbackServer at the path AvlConfig's
 * cloud_scan_server url names. It reads the app's encrypted request (CloudScanRequest.encryptBody),
 * judges each app signature by its md5 against the verdicts it holds, and answers in the format
 * CloudHttpClient.decryptBody/parseResponse read: {"code":0,"msg":..,"data":[CloudAppInfo..]}.
 * Signatures it holds no verdict for come back as UNKNOW.
 */
package org.zennolix.server;

import com.dr.avl.DALConstants;
import com.dr.avl.entity.info.VirusEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.zennolix.CipherUtil;
import org.zennolix.HashUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class CloudScanHandler implements LoopbackServer.Handler {
    private static final String SALT = "YOUR_KEY_SALT";
    private final Map<String, VirusEntity.CloudAppInfo> verdicts = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    /** Holds a verdict (a DALConstants.ThreatLevel value) for the app file with this md5. */
    public CloudScanHandler judge(String md5, String level, String virusName, int score) {
        VirusEntity.CloudAppInfo verdict = new VirusEntity.CloudAppInfo();
        verdict.md5 = md5.toUpperCase();
        verdict.security_level = level;
        verdict.virusName = virusName;
        verdict.score = score;
        verdict.category = "";
        verdicts.put(verdict.md5, verdict);
        return this;
    }

    @Override
    public byte[] handle(String method, String path, String query, byte[] body) throws IOException {
        String text = new String(body, "UTF-8");
        if (text.length() < 8) {
            return reply(1, "empty request", new ArrayList<VirusEntity.CloudAppInfo>());
        }
        String json = CipherUtil.decrypt(text.substring(8), key(text.substring(0, 8)));
        if (json == null) {
            return reply(1, "bad request", new ArrayList<VirusEntity.CloudAppInfo>());
        }
        JsonObject request = gson.fromJson(json, JsonObject.class);
        List<VirusEntity.AppSign> signs = gson.fromJson(request.get("d"),
                new TypeToken<List<VirusEntity.AppSign>>() {
                }.getType());
        List<VirusEntity.CloudAppInfo> answers = new ArrayList<>();
        for (VirusEntity.AppSign sign : signs) {
            VirusEntity.CloudAppInfo held = sign.md5 == null ? null : verdicts.get(sign.md5.toUpperCase());
            VirusEntity.CloudAppInfo answer = new VirusEntity.CloudAppInfo();
            answer.appId = sign.appId;
            answer.md5 = sign.md5;
            answer.security_level = held == null ? DALConstants.ThreatLevel.unknown : held.security_level;
            if (held != null) {
                answer.virusName = held.virusName;
                answer.score = held.score;
                answer.category = held.category;
            }
            answers.add(answer);
        }
        return reply(0, "ok", answers);
    }

    private byte[] reply(int code, String msg, List<VirusEntity.CloudAppInfo> data) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        out.add("data", gson.toJsonTree(data));
        StringBuilder prefix = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 8; i++) {
            prefix.append((char) ('a' + random.nextInt(26)));
        }
        String p = prefix.toString();
        return (p + CipherUtil.encrypt(out.toString(), key(p))).getBytes("UTF-8");
    }

    private static byte[] key(String prefix) {
        return HashUtil.toKey(HashUtil.hash(prefix + SALT));
    }
}
