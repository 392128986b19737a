/*
 * Builds file paths for downloaded resources from base directories stored in preferences under
 * RESOURCE_FILE_PATH_KEY followed by the resource type's name.
 */
package org.zennolix;

import android.content.Context;

import dr.security.drlibrary.LibConstants;

import java.io.File;

public class ResourcePaths {
    /**
     * app中的配置文件存放的根目录
     */
    public static String getAppConfigDir(Context context){
        return getResourcePath(context, LibConstants.ResourceType.APP_CONF_FILE)+ File.separator + "app";
    }

    public static String getResourcePath(Context context,LibConstants.ResourceType type){
        return PrefsUtil.getString(context, "RESOURCE_FILE_PATH_KEY"+type.name(),"");
    }

    /**
     * Returns the full path under the app config directory, or an empty string when no such file
     * exists.
     */
    public static String getResourceFile(Context context,String path){
        String file = getAppConfigDir(context)+File.separator+path;
        if(!FileUtil.exists(file)){
            file = "";
        }
        return file ;
    }

}
