/*
 * Gson-mapped configuration with a version number and three string lists under the JSON keys
 * white, black and pay, each empty by default. isValid returns true for every instance.
 */
package org.zennolix;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** 黑白名单
  *
  */
public class WhiteBlackList implements Validatable {

    @SerializedName("version")
    public long version = 1;

    @SerializedName("white")
    public List<String> white = new ArrayList<>();

    @SerializedName("black")
    public List<String> black = new ArrayList<>();

    @SerializedName("pay")
    public List<String> pay = new ArrayList<>();

    @Override
    public boolean isValid() {
        return true;
    }

}
