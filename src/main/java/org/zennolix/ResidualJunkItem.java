/*
 * Treats leftover files of a package at one path as a junk entry. The size is read lazily on the
 * first getSize and reused until invalidateSize. Deleting removes the path and then records it in
 * the junk path table. Records older than one day are pruned first.
 */
package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import lib.jason.com.cleanlib.data.JunkType;

public class ResidualJunkItem extends JunkItem 
{
	public String name;
	public String path;
	/**
	 * Holds the package name given to the constructor, not file paths. Each element becomes the
	 * package column of one record on delete.
	 */
	public List<String> paths = new ArrayList<String>();
	private boolean sizeLoaded = false;
	
	public ResidualJunkItem(Context context, String pkg, String name, String path)
	{
		this.junkType = JunkType.RESIDUALJUNK;
		this.context = context;
		paths.add(pkg);
		this.name = name;
		this.path = path;
		setChecked(isChecked());
	}

	@Override
	public void delete()
	{
		// The result of the file deletion is ignored; the record is written either way.
		FileDeleter.delete(path);

		List<JunkPathEntry> list = new ArrayList<JunkPathEntry>();
		for(String str : paths)
		{
			JunkPathEntry entry = new JunkPathEntry();
			entry.setPath(path);
			entry.setCreateTime(System.currentTimeMillis());
			entry.setPackageName(str);
			list.add(entry);
		}

		// 24*60*60*1000 is 86,400,000 ms, one day. Pruning runs before the insert, so the new
		// records survive it.
		Long deleteBefore = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
		JunkDatabase.getInstance().getJunkPathDao().deleteOlderThan(deleteBefore);
		JunkDatabase.getInstance().getJunkPathDao().insertAll(list);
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
		return context.getResources().getDrawable(R.drawable.cl_junkfindericon);
	}
	
	@Override
	public boolean isChecked()
	{
		// Always suggested for cleaning, whatever setChecked was given.
		return true;
	}
	
	@Override
	public long getSize()
	{
		// A null or empty path skips the read and keeps the inherited size, but the flag is still
		// set.
		if(!sizeLoaded)
		{
			if (!TextUtils.isEmpty(path))
			{
				size = FileSizes.getSize(path);
			}
			sizeLoaded = true;
		}
		return (long)(size * scale);
	}
	
	public void invalidateSize()
	{
		// The next getSize reads the size from storage again.
		sizeLoaded = false;
	}
}
