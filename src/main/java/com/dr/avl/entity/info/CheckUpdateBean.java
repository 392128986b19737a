/*
 * Carries update details parsed by Gson: version, package md5, size and download address, each
 * starting at 0 or "" so absent keys keep those values.
 */
package com.dr.avl.entity.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.zennolix.Validatable;

public class CheckUpdateBean implements Serializable, Validatable{
	@SerializedName("version")
	public Integer version = 0; 
	@SerializedName("md5")
	public String md5 = ""; 
	@SerializedName("size")
	public Integer size = 0; 
	@SerializedName("download_url")
	public String downloadurl = ""; 
	@Override
	public boolean isValid() {
		return true;
	}
	
	public String getMd5(){
		return md5;
	}
	
	public Integer getSize(){
		return size;
	}
	
	public String getUrl(){
		return downloadurl;
	}
}
