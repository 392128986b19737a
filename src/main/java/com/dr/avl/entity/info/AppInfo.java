/*
 * Describes one scanned app or package file, mapped to JSON keys by Gson and converted to and from
 * the AppDbEntity record by the two static map methods. The transient fields (update time,
 * selection flag, permissions, virus info) are skipped by both Gson and Java serialization, so
 * they exist only in memory, except that update time also passes through the database mapping.
 * Icons are not stored on the object: setAppIcon puts one in a shared cache and getAppIcon fetches
 * one by package name through AppIconHelper.
 */
package com.dr.avl.entity.info;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.zennolix.AppIconHelper;
import org.zennolix.NetworkStatus;

//应用信息bean
public class AppInfo implements Serializable
{

	/**
	 * Changing this makes previously serialized instances fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/*应用名*/
	@SerializedName("app_name")
	private String appName;
	/*包名*/
	@SerializedName("pkg")
	private String packageName;
	/*应用版本名*/
	@SerializedName("app_ver_name")
	private String appVersionName;
	/*应用md5值*/
	@SerializedName("md5")
	private String appMd5;
	/*uid*/
	@SerializedName("uid")
	private int uid;
	/*数据库保存标识*/
	@SerializedName("id")
	private long Id;
	/*应用版本*/
	@SerializedName("app_ver_code")
	private int appVersionCode;
	/* 安装时间 */
	@SerializedName("create_time")
	private long createTime;
	/*更新时间*/
	private transient long updateTime;
	/*应用大小*/
	@SerializedName("size")
	private String appSize;
	/*应用扩展信息*/
	@SerializedName("ext")
	private String ext;

	/*应用文件类型*/
	@SerializedName("file_type")
	private int fileType = 0;
	/*文件路径*/
	@SerializedName("filePath")
	private String filePath;

	/*应用安全限定类型*/
	@SerializedName("security_level")
	private int securityLevel = -1;
	/*应用样本类型*/
	@SerializedName("type")
	private int type = 0;
	/*信息上分状态标识*/
	@SerializedName("staus")
	private int status = 0;
	/*应用安全评分*/
	@SerializedName("score")
	private int score = -1;
	/*应用信誉度更新状态*/
	@SerializedName("checkStatus")
	private int checkStatus = 0;

	/*应用是否被选中*/
	private transient boolean isSelected;

	/*应用权限*/
	private transient String[] appPermissions;

	/**
	 * Public and transient: neither map method copies it and neither serializer writes it, so it
	 * is lost in any round trip.
	 */
	public transient VirusEntity.VirusAppInfo virusAppInfo;

	//对象转化
	public static AppDbEntity map2AppEntity(AppInfo appinfo){
		// A null argument yields null rather than an empty entity.
		if(appinfo==null){
			return null;
		}
		// uid, permissions, selection and virus info are not copied, so they do not survive a
		// store and reload through these two methods.
		AppDbEntity appDbEntity = new AppDbEntity();
		appDbEntity.setId(appinfo.getId());
		appDbEntity.setPackageName(appinfo.getPackageName());
		appDbEntity.setAppMd5(appinfo.getAppMd5());
		appDbEntity.setAppName(appinfo.getAppName());
		appDbEntity.setExt(appinfo.getExt());
		// Concatenation with "" means a null size is stored as the four-letter string "null".
		appDbEntity.setAppSize(""+appinfo.getAppSize());
		appDbEntity.setStatus(appinfo.getStatus());
		appDbEntity.setType(appinfo.getType());
		appDbEntity.setSecurityLevel(appinfo.getSecurityLevel());
		// updateTime is copied here even though it is transient, so it survives the trip through
		// AppDbEntity but not through JSON.
		appDbEntity.setCreateTime(appinfo.getCreateTime());
		appDbEntity.setUpdateTime(appinfo.getUpdateTime());
		appDbEntity.setAppVersionCode(appinfo.getAppVersionCode());
		appDbEntity.setAppVersionName(appinfo.getAppVersionName());
		appDbEntity.setScore(appinfo.getScore());
		appDbEntity.setFilePath(appinfo.getFilePath());
		appDbEntity.setFileType(appinfo.getFileType());
		appDbEntity.setCheckStatus(appinfo.getCheckStatus());
		return appDbEntity;
	}

	public static AppInfo map2AppInfo(AppDbEntity appinfo){
		if(appinfo==null){
			return null;
		}
		AppInfo AppInfo = new AppInfo();
		AppInfo.setId(appinfo.getId());
		AppInfo.setPackageName(appinfo.getPackageName());
		AppInfo.setAppMd5(appinfo.getAppMd5());
		AppInfo.setAppName(appinfo.getAppName());
		AppInfo.setExt(appinfo.getExt());
		// Whatever type the entity returns, the concatenation turns it into its string form.
		AppInfo.setAppSize(""+appinfo.getAppSize());
		AppInfo.setFileType(appinfo.getFileType());
		AppInfo.setStatus(appinfo.getStatus());
		AppInfo.setType(appinfo.getType());
		AppInfo.setSecurityLevel(appinfo.getSecurityLevel());
		AppInfo.setCreateTime(appinfo.getCreateTime());
		AppInfo.setUpdateTime(appinfo.getUpdateTime());
		AppInfo.setAppVersionCode(appinfo.getAppVersionCode());
		AppInfo.setAppVersionName(appinfo.getAppVersionName());
		AppInfo.setScore(appinfo.getScore());
		AppInfo.setFilePath(appinfo.getFilePath());
		AppInfo.setCheckStatus(appinfo.getCheckStatus());
		return AppInfo;
	}

	public static void setAppIcon(String pkg,Drawable drawable){
		// The drawable goes into the icon cache reached through NetworkStatus.Singleton, keyed by
		// the given package name.
		NetworkStatus.Singleton.getInstance().getIconCache().put(pkg, drawable);
	}

	public Drawable getAppIcon(Context context){
		// Called before setPackageName, this passes a null package name to AppIconHelper.
		return AppIconHelper.getIcon(context, packageName);
	}

	public String getAppMd5(){
		return appMd5;
	}

	public String getAppName(){
		return appName;
	}

	public String[] getAppPermissions(){
		// Returns the stored array itself, so a caller's changes to its elements show up in this
		// object.
		return appPermissions;
	}
	
	public String getAppSize(){
		return appSize;
	}

	public int getAppVersionCode(){
		return appVersionCode;
	}

	public String getAppVersionName(){
		return appVersionName;
	}

	public int getCheckStatus() {
		return checkStatus;
	}

	public long getCreateTime(){
		return createTime;
	}

	public String getExt(){
		return ext;
	}

	public String getFilePath(){
		return filePath;
	}
	
	public int getFileType(){
		return fileType;
	}

	public long getId(){
		return Id;
	}

	public String getPackageName(){
		return packageName;
	}

	/**
	 * score and securityLevel start at -1 and keep that value when the JSON lacks their keys,
	 * because Gson runs the implicit no-arg constructor with its field initializers.
	 */
	public int getScore(){
		return score;
	}

	public int getSecurityLevel(){
		return securityLevel;
	}

	/**
	 * status is read from and written to the JSON key "staus", exactly as spelled.
	 */
	public int getStatus(){
		return status;
	}

	public int getType(){
		return type;
	}

	public int getUid() {
		return uid;
	}

	public long getUpdateTime(){
		return updateTime;
	}

	public boolean isSelected(){
		return isSelected;
	}

	public void setAppMd5(String appMd5) {
		this.appMd5 = appMd5;
	}
	
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppPermissions(String[] appPermissions){
		this.appPermissions = appPermissions;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setExt(String ext){
		this.ext = ext;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public void setId(long Id){
		this.Id = Id;
	}

	public void setPackageName(String packageName){
		this.packageName = packageName;
	}

	public void setScore(int score){
		this.score = score;
	}

	public void setSecurityLevel(int securityLevel) {
		this.securityLevel = securityLevel;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUpdateTime(long updateTime){
		this.updateTime = updateTime;
	}

	/**
	 * Lists the fields under its own labels: createTime as appFirstInstallTime, updateTime as
	 * appLastModifiedDate and filePath as appPosition, followed by one permission per line.
	 */
	@Override
	public String toString() {
		StringBuffer permissions = new StringBuffer();
		// A null or empty permission array adds nothing, so the output ends with the path.
		if (appPermissions != null && appPermissions.length > 0) {
			for (int i = 0; i < appPermissions.length; i++) {
				permissions.append("\n" + appPermissions[i]);
			}
		}
		return "appName: " + appName + "\npackageName: " + packageName + "\nappVersionName: "
				+ appVersionName + "\nappVersionCode: " + appVersionCode + "\nappSize: "
				+ appSize + "\nappFirstInstallTime: " + createTime + "\nappLastModifiedDate: "
				+ updateTime + "\nappPosition: " + filePath + permissions.toString();
	}
}
