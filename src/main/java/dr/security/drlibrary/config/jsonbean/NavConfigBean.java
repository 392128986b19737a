/*
 * Gson-mapped holder for a downloadable config entry's version, MD5, size and URL; fields keep
 * their initial zero or empty values when the JSON omits them, and isValid accepts every instance.
 */
package dr.security.drlibrary.config.jsonbean;

import com.google.gson.annotations.SerializedName;

import org.zennolix.Validatable;

public class NavConfigBean implements Validatable{

	@SerializedName("version")
	public Integer version = 0;
	@SerializedName("md5")
	public String md5 = "";
	@SerializedName("size")
	public Integer size = 0;
	@SerializedName("download_url")
	public String downloadurl = "";

	public String getMd5(){
		return md5;
	}


	public Integer getSize() {
		return size;
	}

	public String getUrl(){
		return downloadurl;
	}

	@Override
	public boolean isValid() {
		return true;
	}
}
