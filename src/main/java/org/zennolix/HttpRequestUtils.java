/*
 * Wraps plain HttpURLConnection networking. A connectivity check gates a JSON POST, whose response
 * may then be AES-decrypted, and a parser turns a returned JSON envelope into a CustomResponse
 * with code, msg and data. Failures of any kind come back as a null result instead of being
 * thrown, so callers must treat null as an error.
 */
package org.zennolix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.text.TextUtils;

import com.lorbevik.applock.entity.CustomResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestUtils {
    public static CustomResponse parseCustomResponse(String resp) {
        CustomResponse customResp = null;
        // Null or empty text, or text that is not a JSON object, yields null instead of a
        // response.
        if (!TextUtils.isEmpty(resp)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(resp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj != null) {
                int code = -1;
                String msg = null;
                String data = null;
                // Fields are read in order and the first missing one stops the reads. So
                // {"code":0} gives code 0 with msg and data null, and a missing code leaves -1
                // with the others null.
                try {
                    code = obj.getInt("code");
                    msg = obj.getString("msg");
                    data = obj.getString("data");
                } catch (JSONException e) {
                }
                customResp = new CustomResponse();
                customResp.code = code;
                customResp.msg = msg;
                customResp.data = data;
            }
        }

        return customResp;
    }

    public static String postRequest(Context context, String urlStr, HashMap<String, String> headers, String requestBody, boolean isDecrypt) {
        String result = null;
        // Skips the request entirely when no network reports CONNECTED.
        if (!isNetworkAvailable(context)) {
            DebugLog.log("the network is not available");
            return null;
        }

        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Caller headers are set first, so the fixed User-Agent and Content-Type set below
            // replace any caller value for those names.
            if (headers != null) {
                Set<String> keys = headers.keySet();
                for (String key : keys) {
                    conn.setRequestProperty(key, headers.get(key));
                }
            }

            conn.setRequestProperty("User-Agent", "Android");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/json");
            // The output stream is opened, flushed and closed even for an empty body, so a
            // body-less POST is still sent.
            if (!TextUtils.isEmpty(requestBody)) {
                conn.getOutputStream().write(requestBody.getBytes("UTF-8"));
            }
            conn.getOutputStream().flush();
            conn.getOutputStream().close();

            int responseCode = conn.getResponseCode();
            // Any 4xx or 5xx status returns null without reading the error body.
            if (responseCode >= 400) {
                DebugLog.log("response code:" + responseCode);
                return null;
            }

            byte[] b = new byte[8192];
            InputStream in = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(in);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len = 0;
            // Copies the response in chunks of up to 8 KB until the end of the stream.
            while ((len = bis.read(b)) > 0) {
                bos.write(b, 0, len);
            }
            bis.close();
            bos.flush();
            // Text is decoded with the platform default charset; when decrypting, the raw bytes
            // are passed to CryptoUtils instead and this text is replaced.
            result = bos.toString();
            if (isDecrypt) {
                byte[] bytes = bos.toByteArray();
                result = CryptoUtils.aesDecrypt(bytes, "REPLACE_WITH_KEY");
            }
            bos.close();

            DebugLog.log("netrequst code:" + responseCode + " url:" + url + " result:" + result);
            return result;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            DebugLog.log(e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log(e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * 检查是否处于网络环境
     *
     * @return 是否处于网络环境
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netinfo = cm.getAllNetworkInfo();
            if ((netinfo != null) && (netinfo.length > 0)) {
                // Returns true as soon as any network of any type is connected; a missing
                // ConnectivityManager or an empty list gives false.
                for (int i = 0; i < netinfo.length; i++) {
                    if (netinfo[i].getState() == State.CONNECTED) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
