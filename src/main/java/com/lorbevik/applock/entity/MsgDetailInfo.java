package com.lorbevik.applock.entity;

/**
 * One held notification of a message-locked app: package, title, text, post time and a free ext
 * field (stored with it in t_lock_msg_detail). Also posted on the event bus when it comes in.
 */
public class MsgDetailInfo {
    private String pkgName;
    private String title;
    private String content;
    private String ext;
    private long postTime;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExt() {
        return ext;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }
}
