package dr.security.drlibrary.analyse.jasonbean;

import com.dr.avl.entity.info.AppInfo;

import java.util.List;

/**
 * What one deep SD-card scan found; reported as JSON.
 */
public class ScanInfoBean {
    private int isFirstScan;
    private int scanFinish;
    private int fileNum;
    private int virusNum;
    private List<AppInfo> virusInfos;

    public void setIsFirstScan(int isFirstScan) {
        this.isFirstScan = isFirstScan;
    }

    public void setScanFinish(int scanFinish) {
        this.scanFinish = scanFinish;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public void setVirusNum(int virusNum) {
        this.virusNum = virusNum;
    }

    public void setVirusInfos(List<AppInfo> virusInfos) {
        this.virusInfos = virusInfos;
    }
}
