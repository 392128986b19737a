/*
 * Represents one Wi-Fi network entry and sorts entries by signal strength. On top of the base
 * class it adds a Wi-Fi type, link speed, safe and signal status, and a set of MAC strings.
 * Instances are taken from a shared pool through obtain() and returned through recycle(). init()
 * resets the added fields, and loadAccessPoint and loadEntity copy values in. Parcelling appends
 * the added fields after the base class's, and the Parcel constructor reads them back in the same
 * order.
 */
package com.ixvidex.security.entity;

import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.ixvidex.security.constant.Constant;

import java.util.HashSet;
import java.util.Set;

import org.zennolix.ObjectPools;

public class AccessPoint extends BaseAccessPoint implements Comparable<AccessPoint>, Cloneable {

	private final static int MAX_POOL_SIZE = 60;

	private final static ObjectPools.Pool<AccessPoint> sPool = new ObjectPools.Pool<>(MAX_POOL_SIZE);

	/**
	 * MAC strings added through addConfigSourceNet, with duplicates ignored. The set is not
	 * parcelled, and init() clears it.
	 */
	private Set<String> mConfigSrcNetSet = new HashSet<String>();

	/**
	 * Starts as UNKNOWN, but setWifiType(null) or a parcel carrying -1 makes it null.
	 * isSavedPasswordWiFi and isOpenWiFi then throw NullPointerException.
	 */
	protected Constant.WiFiConstants.WifiType wifiType = Constant.WiFiConstants.WifiType.UNKNOWN;
	private int speed;
	private int safeStatus;
	private int signalStatus;

	public static final Parcelable.Creator<AccessPoint> CREATOR = new Parcelable.Creator<AccessPoint>() {
		public AccessPoint createFromParcel(Parcel in) {
			return new AccessPoint(in);
		}

		public AccessPoint[] newArray(int size) {
			return new AccessPoint[size];
		}
	};

	/**
	 * Returns this instance to the pool without resetting it, and swallows any exception so
	 * recycle never throws. Callers must stop using the instance afterwards, because obtain() may
	 * hand it out again.
	 */
	public void recycle() {
		try {
			sPool.release(this);
		} catch (Exception ignored) {
		}
	}


	/**
	 * Reuses a pooled instance when one is available. The reused instance still holds its old
	 * fields until the caller calls init().
	 */
	public static AccessPoint obtain() {
		AccessPoint item = sPool.acquire();
		return item == null ? new AccessPoint() : item;
	}

	public AccessPoint() {
	}

	/**
	 * The ordinal indexes WifiType.values(): 2 decodes to PASSWORD_WIFI, -1 to null, and an
	 * out-of-range value throws ArrayIndexOutOfBoundsException.
	 */
	protected AccessPoint(Parcel in) {
		super(in);
		int tmpWifiType = in.readInt();
		wifiType = tmpWifiType == -1 ? null : Constant.WiFiConstants.WifiType.values()[tmpWifiType];
		this.speed = in.readInt();
		this.safeStatus = in.readInt();
		this.signalStatus = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any new field must be written here and read in the Parcel constructor at the same
		// position.
		super.writeToParcel(dest, flags);
		dest.writeInt(wifiType == null ? -1 : wifiType.ordinal());
		dest.writeInt(speed);
		dest.writeInt(safeStatus);
		dest.writeInt(signalStatus);
	}

	@Override
	public int compareTo(@NonNull AccessPoint another) {
		// An rssi of Integer.MAX_VALUE counts as unknown, and known readings sort first. Otherwise
		// the stronger signal comes first: with this at -50 and another at -80,
		// compareSignalLevel(-80, -50) is negative. Equal levels, including two unknowns, fall
		// back to case-insensitive SSID order.
		int ret;
		if (this.rssi != Integer.MAX_VALUE && another.rssi == Integer.MAX_VALUE) {
			ret = -1;
		} else if (this.rssi == Integer.MAX_VALUE && another.rssi != Integer.MAX_VALUE) {
			ret = 1;
		} else {
			ret = WifiManager.compareSignalLevel(another.rssi, this.rssi);
			if (ret == 0) {
				ret = this.ssid.compareToIgnoreCase(another.ssid);
			}
		}

		return ret;
	}

	public boolean isLocalConfig() {
		return Constant.WiFiConstants.INVALID_NETWORK_ID != networkId;
	}

	public void addConfigSourceNet(String mac) {
		mConfigSrcNetSet.add(mac);
	}

	public boolean isConfigSourceNet(String mac) {
		return mConfigSrcNetSet.contains(mac);
	}

	public void removeConfigSourceNet(String mac) {
		if (isConfigSourceNet(mac)) {
			mConfigSrcNetSet.remove(mac);
		}
	}

	public boolean isSavedPasswordWiFi() {
		return getWifiType().equals(Constant.WiFiConstants.WifiType.PASSWORD_WIFI);
	}

	public boolean isOpenWiFi() {
		return getWifiType().equals(Constant.WiFiConstants.WifiType.OPEN_WIFI);
	}

	public Constant.WiFiConstants.WifiType getWifiType() {
		return wifiType;
	}

	public void setWifiType(Constant.WiFiConstants.WifiType wifiType) {
		this.wifiType = wifiType;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	//wifi是否安全
	public int getSafeStatus() {
		return safeStatus;
	}

	public void setSafeStatus(int safeStatus) {
		this.safeStatus = safeStatus;
	}

	//wifi信号
	public int getSignalStatus() {
		return signalStatus;
	}

	public void setSignalStatus(int signalStatus) {
		this.signalStatus = signalStatus;
	}

	@Override
	public void init() {
		// Resets the base fields first, then this class's fields and the MAC set.
		super.init();
		this.wifiType = Constant.WiFiConstants.WifiType.UNKNOWN;
		this.speed = 0;
		this.safeStatus = 0;
		this.signalStatus = 0;
		mConfigSrcNetSet.clear();
	}

	public void loadAccessPoint(AccessPoint ap) {
		// Copies wifiType on top of the base copy. speed, the two statuses and the MAC set keep
		// their current values.
		super.loadAccessPoint(ap);
		this.wifiType = ap.getWifiType();
	}


	public void loadEntity(APEntity entity){
		// Leaves wifiType, networkId and the MAC set unchanged. speed comes from the entity's link
		// speed.
		this.ssid = entity.getSsid();
		this.bssid = entity.getBssid();
		this.rssi = entity.getRssi();
		this.security = entity.getSecurity();
		this.speed = entity.getLinkSpeed();
		this.safeStatus = entity.getWifiSafeStatus();
		this.signalStatus = entity.getWifiSignalStatus();
	}

	/**
	 * A separate type from the top-level AppEntity class, referenced as AccessPoint.AppEntity.
	 */
	public static class AppEntity {

		private Drawable appIcon;
		private String appName;
		private double ram;

		private long cacheSize;

		private String packageName;

		private boolean isAd;

		private String adUrl;

		private int pid;
		private String battery;

		/**
		 * 获取进程id
		 */
		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		/**
		 * 获取应用耗电
		 * @return 当前应用的耗电情况
		 */
		public String getBattery() {
			return battery;
		}

		public void setBattery(String battery) {
			this.battery = battery;
		}

		/**
		 * 获取包名称
		 */
		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		/**
		 * 获取应用图标
		 */
		public Drawable getAppIcon() {
			return appIcon;
		}

		public void setAppIcon(Drawable appIcon) {
			this.appIcon = appIcon;
		}

		/**
		 * 获取应用名称
		 */
		public String getAppName() {
			return appName;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		/**
		 * 获取应用内存
		 */
		public double getRam() {
			return ram;
		}

		public void setRam(double ram) {
			this.ram = ram;
		}

		/**
		 * 获取当前应用是否为广告
		 */
		public boolean isAd() {
			return isAd;
		}

		public void setIsAd(boolean isAd) {
			this.isAd = isAd;
		}

		/**
		 * 获取广告网址
		 */
		public String getAdUrl() {
			return adUrl;
		}

		public void setAdUrl(String adUrl) {
			this.adUrl = adUrl;
		}

		/**
		 * 获取当前应用的缓存文件大小
		 */
		public long getCacheSize() {
			return cacheSize;
		}

		public void setCacheSize(long cacheSize) {
			this.cacheSize = cacheSize;
		}
	}
}
