/*
 * Plain holder for one app's package name, display name, MD5 and signature strings. The fields are
 * public, setters simply assign them, and only md5 has a getter.
 */
package org.zennolix;

public class AppSignatureRecord {
    public String packageName;
    public String appName;
    public String md5;
    public String signature;

    public String getMd5() {
        return md5;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
