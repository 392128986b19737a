/*
 * Sends POST requests to the scan service and turns replies into results. cloudScan adds generated
 * headers to the caller's map, encrypts the body with CloudScanRequest.encryptBody and calls post
 * asking for decryption. post does the connection work and returns the reply text or null.
 * decryptBody undoes encryptBody's format, an eight-character prefix followed by ciphertext, so
 * the two key derivations must stay identical. isNetworkAvailable gates both sending methods, and
 * parseResponse maps a JSON reply's code, msg and data into a ScanResult.
 */
package org.zennolix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudHttpClient {

    public static String cloudScan(Context context, String url, HashMap<String, String> inputHeaders,
                                   String body) {
        String result = null;

        // A caller's map is changed in place, and putAll lets generated headers replace caller
        // entries with the same name.
        if (inputHeaders == null) {
            inputHeaders = new HashMap<>();
        }
        Map<String, String> headers = RequestHeaders.buildHeaders(context, body, null);
        if (headers != null) {
            inputHeaders.putAll(headers);
        }
        if (!isNetworkAvailable(context)) {
            DebugLog.log("the network is not available");
            return result;
        }

        // Only the generated headers are logged, not the merged map that is sent.
        DebugLog.log("doCloudScan:doCloudScan:header" + new Gson().toJson(headers));
        // A null or empty body is passed on unencrypted.
        if (!TextUtils.isEmpty(body)) {
            body = CloudScanRequest.encryptBody(body);
        }
        DebugLog.log("doCloudScan:doCloudScan:content" + body);
        result = post(context, url, inputHeaders, body, true);

        return result;
    }


    /**
     * Returns the reply text, decrypted if asked, or null in three cases: there is no connected
     * network, the status is 400 or above, or any exception is thrown, including one from
     * decryptBody.
     */
    public static String post(Context context, String requestURL,
                              HashMap<String, String> headerMap, String body, boolean needDecryptBody) {

        if (!isNetworkAvailable(context)) {
            DebugLog.log("the network is not available");
            return null;
        }
        try {

            URL url = new URL(requestURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Caller headers are set first, so the User-Agent and Content-Type set below replace
            // any caller values under those names.
            if (headerMap != null) {
                Iterator<String> it = headerMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    connection.setRequestProperty(key, headerMap.get(key));
                }
            }

            connection.setRequestProperty("User-Agent", "Android");
            // 10 s to connect and 30 s for each read.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestProperty("Content-Type", "application/json");
            // The output stream is opened and flushed even for an empty body, so the request is
            // still sent as a POST with no content.
            if (!TextUtils.isEmpty(body)) {
                connection.getOutputStream().write(body.getBytes("UTF-8"));
            }
            connection.getOutputStream().flush();
            int responseCode = connection.getResponseCode();
            // Only 4xx and 5xx statuses are rejected; any lower code goes on to read the body.
            if (responseCode >= 400) {
                DebugLog.log("response code:" + responseCode);
                connection.disconnect();
                return null;
            }
            byte[] buffer = new byte[8192];
            BufferedInputStream in = new BufferedInputStream(connection.getInputStream());

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads 8 KB at a time until read returns end of stream (-1) or 0.
            while (true) {
                int lenRead = in.read(buffer);
                if (lenRead > 0) {
                    baos.write(buffer, 0, lenRead);
                } else {
                    break;
                }
            }

            baos.flush();
            // Bytes are decoded with the platform default charset.
            String responseContent = baos.toString();
            baos.close();
            in.close();
            connection.disconnect();
            DebugLog.log("doCloudScan ori:" + responseCode + " url:" + url + " result:" + responseContent);


            if (needDecryptBody) {
                responseContent = decryptBody(responseContent);
            }

            DebugLog.log("doCloudScan decrypt code:" + responseCode + " url:" + url + " result:" + responseContent);

            return responseContent;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            DebugLog.log(e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log(e.toString());
        }
        return null;
    }

    public static String decryptBody(String content) {

        // The first eight characters are the random prefix written by encryptBody. Content shorter
        // than that throws StringIndexOutOfBoundsException, which post catches and turns into
        // null.
        String ivStr = content.substring(0, 8);
        content = content.substring(8);

        //获取硬编码秘钥
        String staticKey = HashUtil.hash(ivStr + "YOUR_KEY_SALT");

        // The key is derived from the prefix plus the same salt that encryptBody uses, so changing
        // either side breaks decryption.
        return CipherUtil.decrypt(content, HashUtil.toKey(staticKey));
    }

    /**
     * check if network is available.
     *
     * @param context context
     * @return network status
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        // True as soon as any network reports CONNECTED; no manager or no network entries means
        // false.
        if (connMgr != null) {
            NetworkInfo[] infos = connMgr.getAllNetworkInfo();
            if (infos != null && infos.length > 0) {
                for (int i = 0; i < infos.length; i ++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static ScanResult parseResponse(String responseContent) {
        ScanResult ir = null;
        // Null or empty text, or text that is not a JSON object, yields null; any parsed object
        // yields a ScanResult.
        if (!TextUtils.isEmpty(responseContent)) {
            JSONObject j = null;
            try {
                j = new JSONObject(responseContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (j != null) {
                int code = -1;
                String msg = null;
                String data = null;
                // Fields are read in order, and the first missing or mistyped one stops the rest.
                // {"code":0,"msg":"ok"} gives code 0, title "ok" and message null, while a missing
                // code leaves -1 and both strings null.
                try {
                    code = j.getInt("code");
                    msg = j.getString("msg");
                    data = j.getString("data");
                } catch (JSONException e) {

                }
                ir = new ScanResult();
                ir.code = code;
                ir.title = msg;
                ir.message = data;
            }
        }
        return ir;
    }

}
