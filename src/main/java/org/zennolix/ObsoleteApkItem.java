/*
 * Treats one APK file on storage as a junk entry. Its size is read once at construction, and
 * delete removes the file through FileDeleter and logs the outcome. The icon is loaded from the
 * archive itself and cached. The reported size is the raw size times scale, which is set to 1.0
 * here.
 */
package org.zennolix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import lib.jason.com.cleanlib.data.JunkType;

public class ObsoleteApkItem extends JunkItem
{
	public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	public String name;
	public String path;
	boolean checked = true;
	boolean ignored =false;

	public ObsoleteApkItem(Context context, String name, String path , boolean checked , boolean ignored)
	{
		this.junkType = JunkType.OBSOLUTEAPK;
		this.context = context;
		this.name = name;
		this.path = path;
		this.checked = checked;
		this.ignored = ignored;
		// A null or empty path leaves size at its inherited value.
		if (!TextUtils.isEmpty(path))
		{
			size = FileSizes.getSize(path);
		}

		// Hands the checked value just stored to the inherited setChecked.
		setChecked(isChecked());

		this.scale = 1.0F;
	}

	@Override
	public void delete()
	{
		// Only logs the outcome; size and checked state are left unchanged.
		boolean i = FileDeleter.delete(path);
		if (i)
		{
			Logger.debug("[junkclean]obsolete apk deleted:" + path);
		} 
		else 
		{
			Logger.error("[junkclean]obsolete apk delete failed:" + path);
		}
	}

	@Override
	public String getPath()
	{
		return path;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public Drawable getIcon()
	{
		if(icon != null)
		{
			return icon;
		}

		// The archive is parsed directly. If it can't be parsed, info is null and the icon stays
		// null, so the next call tries again.
		PackageManager pm = context.getPackageManager();
		android.content.pm.PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		ApplicationInfo appInfo = null;
		if (info != null)
		{
			appInfo = info.applicationInfo;

			// Pointing both source directories at the file makes the package manager load the icon
			// from this archive.
			appInfo.sourceDir = path;
			appInfo.publicSourceDir = path;
			icon = pm.getApplicationIcon(appInfo);
		}
		return icon;
	}
	
	@Override
	public boolean isChecked() 
	{
		return checked;
	}
	
	@Override
	public long getSize() 
	{
		// The cast truncates; 1000 bytes times 1.0 gives 1000.
		return (long)(size * scale);
	}
}
