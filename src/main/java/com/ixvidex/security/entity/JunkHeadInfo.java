package com.ixvidex.security.entity;

import org.zennolix.JunkItem;

import java.util.List;

/**
 * One group of the junk list (app cache, ad cache, obsolete APKs, residual files, memory): its
 * title, icon, total size, items and how many of them the user has selected.
 */
public class JunkHeadInfo {

    public enum ChooseStatus {
        ALL, NONE, SELECTED
    }

    public List<JunkItem> junkInfoList;
    private long total;
    private String title;
    private int imgId;
    private boolean isOver;
    private long mChoosedSize;
    private ChooseStatus chooseStatus = ChooseStatus.NONE;

    public JunkHeadInfo(long total, String title, int imgId, List<JunkItem> junkInfoList) {
        this.total = total;
        this.title = title;
        this.imgId = imgId;
        this.junkInfoList = junkInfoList;
        refreshStatus();
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getTitle() {
        return title;
    }

    public int getImgId() {
        return imgId;
    }

    public boolean getIsOver() {
        return isOver;
    }

    /**
     * The group's scan has finished: its selection state is shown from now on.
     */
    public void scanOver() {
        isOver = true;
        refreshStatus();
    }

    public ChooseStatus chooseStatus() {
        return chooseStatus;
    }

    /**
     * Selects (ALL) or clears (NONE) every item of the group.
     */
    public void setChoosed(ChooseStatus status) {
        if (junkInfoList != null && status != ChooseStatus.SELECTED) {
            for (JunkItem item : junkInfoList) {
                item.setChecked(status == ChooseStatus.ALL);
            }
        }
        refreshStatus();
    }

    /**
     * Recomputes the selected size and the ALL/NONE/SELECTED state from the items.
     */
    public void refreshStatus() {
        long choosed = 0;
        int count = 0;
        int size = junkInfoList == null ? 0 : junkInfoList.size();
        for (int i = 0; i < size; i++) {
            JunkItem item = junkInfoList.get(i);
            if (item.isSelected()) {
                choosed += item.getSize();
                count++;
            }
        }
        mChoosedSize = choosed;
        if (count == 0) {
            chooseStatus = ChooseStatus.NONE;
        } else if (count == size) {
            chooseStatus = ChooseStatus.ALL;
        } else {
            chooseStatus = ChooseStatus.SELECTED;
        }
    }

    public long getmChoosedSize() {
        return mChoosedSize;
    }
}
