package dr.security.drlibrary.analyse.jasonbean;

import java.util.List;

/**
 * What one home-screen quick scan found and how long it took; reported as JSON.
 */
public class ScanInfo {
    private String isFirstScan;
    private long virusSize;
    private long riskSize;
    private List<String> virusMD5List;
    private List<String> virusPgList;
    private List<String> riskPgList;
    private List<String> riskNameList;
    private long browserSize;
    private long searchSize;
    private long shearPlateSize;
    private long garbageSize;
    private String scanTime;
    private String overType;

    public void setIsFirstScan(String isFirstScan) {
        this.isFirstScan = isFirstScan;
    }

    public void setVirusSize(long virusSize) {
        this.virusSize = virusSize;
    }

    public void setRiskSize(long riskSize) {
        this.riskSize = riskSize;
    }

    public void setVirusMD5List(List<String> virusMD5List) {
        this.virusMD5List = virusMD5List;
    }

    public void setVirusPgList(List<String> virusPgList) {
        this.virusPgList = virusPgList;
    }

    public void setRiskPgList(List<String> riskPgList) {
        this.riskPgList = riskPgList;
    }

    public void setRiskNameList(List<String> riskNameList) {
        this.riskNameList = riskNameList;
    }

    public void setBrowserSize(long browserSize) {
        this.browserSize = browserSize;
    }

    public void setSearchSize(long searchSize) {
        this.searchSize = searchSize;
    }

    public void setShearPlateSize(long shearPlateSize) {
        this.shearPlateSize = shearPlateSize;
    }

    public void setGarbageSize(long garbageSize) {
        this.garbageSize = garbageSize;
    }

    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }

    public void setOverType(String overType) {
        this.overType = overType;
    }
}
