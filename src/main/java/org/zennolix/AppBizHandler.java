/*
 * Handler for in-app business work; it gives the base class the application context rather than
 * the caller's own context.
 */
package org.zennolix;

import android.content.Context;

/**
 * APP内的业务处理工具
 */
public class AppBizHandler extends BaseBizHandler {
    protected static String TAG = "DAL_AppBizHandler";

    public AppBizHandler(Context context) {
        super(context.getApplicationContext());
    }
}
