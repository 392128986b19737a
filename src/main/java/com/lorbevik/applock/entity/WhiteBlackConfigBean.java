package com.lorbevik.applock.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * white_black.json: packages the app list treats specially, package name to flag. A flag of 1
 * keeps the package out of the locker's app list.
 */
public class WhiteBlackConfigBean extends BaseConfigBean {

    public Map<String, Integer> dataMaps = new HashMap<String, Integer>();

    public Map<String, Integer> getDataMaps() {
        return dataMaps;
    }
}
