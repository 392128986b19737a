/*
 * Supplies a share image stored under the app's external files directory, inside the LibConstants
 * share path. getCachedFilePath returns that file's path. When the file is missing, it has
 * copyShareImage fill it from a resource file found by ResourcePaths or else from the bundled
 * app_assert/share_app.png asset. countryCode is read once, lowercased, from the default locale
 * when the class loads.
 */
package org.zennolix;

import android.content.Context;
import android.text.TextUtils;

import com.ixvidex.security.entity.AppEntity;

import dr.security.drlibrary.LibConstants;

import java.io.File;
import java.util.Locale;

public class ShareImageHelper
{
  public static String countryCode = Locale.getDefault().getCountry().toLowerCase().trim();
  AppEntity.ResourceVerion resourceVersion = null;
  Context context;
  
  public ShareImageHelper(Context context)
  {
    this.context = context;
  }
  
  public void copyShareImage(String fileName)
  {
    String str = context.getExternalFilesDir(null) + LibConstants.SharePaths.sharePath;
    if (!FileUtil.exists(str)) {
      FileUtil.mkdirs(str);
    }
    String targetPath = str + File.separator + fileName;
    String resourcePath = ResourcePaths.getResourceFile(context, fileName);
    // The resource copy is tried only when ResourcePaths gives a non-empty path that exists.
    if ((!TextUtils.isEmpty(resourcePath)) && (FileUtil.exists(resourcePath))) {
      FileUtil.copyFile(new File(resourcePath), new File(targetPath));
    }
    // fall back to the bundled asset when no resource copy exists
    if (!FileUtil.exists(targetPath)) {
      AppUtils.copyAssetToFile(context, "app_assert/share_app.png", targetPath);
    }
  }
  
  public String getCachedFilePath(String fileName)
  {
    String str = context.getExternalFilesDir(null).getPath() + LibConstants.SharePaths.sharePath;
    if (!FileUtil.exists(str)) {
      FileUtil.mkdirs(str);
    }
    str = str + fileName;
    if (!FileUtil.exists(str)) {
      copyShareImage(fileName);
    }
    // The path is returned whether or not a copy was made.
    return str;
  }
  
  public void onInit() {}
}
