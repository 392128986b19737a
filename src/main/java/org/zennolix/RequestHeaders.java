/*
 * Builds the common request headers: the API version, the app version, the current time in
 * milliseconds and a package name.
 */
package org.zennolix;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {
    private static final String API_VER = "apiver";
    private static final String PACKAGE_VER = "package-ver";
    private static final String TIMESTAMP = "time";
    private static final String PKGNAME = "package-name";

    /**
     * API version sent in the header.
     */
    private static final double API_VER_VALUE = 3.3;

    /**
     * build  HTTP request headers.
     *
     * @param context application context
     * @param content request body
     * @return request headers
     */
    public static Map<String, String> buildHeaders(final Context context, String content, String identify) {

        Map<String, String> headers = new HashMap<String, String>();

        // Sent as the text "3.3".
        headers.put(API_VER, String.valueOf(API_VER_VALUE));
        headers.put(PACKAGE_VER, String.valueOf(AppIconHelper.getInstance(context).getVersion()));
        // Taken when the map is built, so each call gets a fresh value.
        headers.put(TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        // An empty name from AppIconHelper falls back to the context's own package name.
        String packageName = AppIconHelper.getInstance(context).getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            headers.put(PKGNAME, packageName);
        } else {
            headers.put(PKGNAME, context.getPackageName());
        }

        return headers;
    }
}
