/*
 * Gson-mapped response whose JSON array "risk" becomes a list of VirusEntity.RiskItem. The list
 * starts empty and stays empty when the JSON has no risk key.
 */
package org.zennolix;

import com.dr.avl.entity.info.VirusEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RiskResponse {
    @SerializedName("risk")
    public List<VirusEntity.RiskItem> risks = new ArrayList<>();
}
