/*
 * System cache entry built from file paths. addPath stores each path in the inherited paths list
 * and adds its current size to the total. delete removes every stored path through FileDeleter.
 * The size starts at 1, so one 2048-byte path gives 2049 plus extraSize before scaling.
 */
package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SystemPathCacheItem extends CacheItem
{
	private long extraSize;

	public SystemPathCacheItem(Context context)
	{
		super(context,"android", null, null, null,0,0);
		this.extraSize = 0;
		this.size = 1;
	}

	public void setExtraSize(long extraSize)
	{
		this.extraSize = extraSize;
	}

	/**
	 * Synchronized with delete and getSize, so no path is added while deleting or while the size
	 * is being read.
	 */
	public synchronized void addPath(String path)
	{
		paths.add(path);
		this.size += FileSizes.getSize(path);
	}

	@Override
	public synchronized void delete() 
	{
		for(String p : paths)
		{
			FileDeleter.delete(p);
		}
	}

	@Override
	public String getName() 
	{
		return context.getString(R.string.system_cache_name);
	}

	@Override
	public Drawable getIcon() 
	{
		if (icon == null) 
		{
			icon = context.getResources().getDrawable(R.drawable.system);
		}
		return icon;
	}

	@Override
	public boolean isChecked() 
	{
		return true;
	}

	@Override
	public synchronized long getSize() 
	{
		long count = size + extraSize;
		return (long)(count * scale);
	}
}
