/*
 * Treats the system-wide cache as one always-checked entry whose name and icon come from
 * resources. addCache adds each cache's size to size, and getSize adds extraSize and applies
 * scale. delete asks the package manager, through reflection, to free Long.MAX_VALUE bytes of
 * cache storage.
 */
package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class SystemCacheItem extends CacheItem
{
	private long extraSize;

	public List<String> cacheNames = new ArrayList<String>();
	public List<Long> cacheSizes = new ArrayList<Long>();

	public SystemCacheItem(Context context)
	{
		super(context, "android", null, null, null, 0, 0);
		this.extraSize = 0;
		// Size starts at 1. After addCache("a", 500) and setExtraSize(100), getSize returns
		// (1+500+100)*scale, truncated.
		this.size = 1;
	}

	public void setExtraSize(long extraSize) 
	{
		this.extraSize = extraSize;
	}

	/**
	 * Synchronized with getSize so concurrent scans don't lose additions. The two public lists
	 * grow together, so index i of names matches index i of sizes.
	 */
	public synchronized void addCache(String cacheName, long cacheSize)
	{
		cacheNames.add(cacheName);
		cacheSizes.add(cacheSize);
		this.size += cacheSize;
	}

	@Override
	public void delete()
	{
		PackageManager pm = context.getPackageManager();
		java.lang.reflect.Method freeStorageAndNotify = null;
		try 
		{
			// The method is not part of the public PackageManager API, so it is looked up at run
			// time. If the lookup or the call fails, the stack trace is printed and nothing is
			// freed.
			freeStorageAndNotify = pm.getClass().getMethod("freeStorageAndNotify", long.class, PackageDataObserver.class);
			// The observer ignores its callback, so the outcome of the freeing is never reported.
			freeStorageAndNotify.invoke(pm, Long.MAX_VALUE, new PackageDataObserver.PackageDataObserverStub()  
            {
                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException 
                {
                }     
            });
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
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
		// The sum is scaled and then truncated by the cast.
		long count = size + extraSize;
		return (long)(count * scale);
	}
}
