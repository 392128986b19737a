package org.zennolix;

import android.content.Context;
import android.graphics.drawable.Drawable;

import lib.jason.com.cleanlib.data.JunkType;

/**
 * One piece of junk found by the junk scan. isChecked() is the item's own suggestion, cleaning
 * unless a kind of item says otherwise; the user's choice is set with setChecked and read with
 * isSelected, and only selected items are cleaned.
 */
public abstract class JunkItem {

    protected JunkType junkType;
    protected Context context;
    protected long size;
    protected float scale = 1.0F;
    protected Drawable icon;
    private boolean selected;

    public abstract String getName();

    public abstract Drawable getIcon();

    /**
     * Removes the junk this item stands for.
     */
    public abstract void delete();

    public JunkType getType() {
        return junkType;
    }

    public String getPath() {
        return null;
    }

    public String getTitle() {
        return getName();
    }

    public long getSize() {
        return (long) (size * scale);
    }

    public boolean isChecked() {
        return true;
    }

    public void setChecked(boolean checked) {
        selected = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isCleanSuggested() {
        return isChecked();
    }

    /**
     * True only for the marker the scanner sends after the last item of a category.
     */
    public boolean isFinished() {
        return false;
    }

    public void clean() {
        delete();
    }
}
