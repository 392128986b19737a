package com.ixvidex.security.entity;

/**
 * One feature slot of a function card: title string, icon drawable and the feature code
 * (0 deep scan, 1 junk clean, 2 phone boost, 3 battery saver, 4 CPU cool).
 */
public class FunctionCardBean {
    private int titleId;
    private int imgId;
    private int type;

    public FunctionCardBean(int titleId, int imgId, int type) {
        this.titleId = titleId;
        this.imgId = imgId;
        this.type = type;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getImgId() {
        return imgId;
    }

    public int getType() {
        return type;
    }
}
