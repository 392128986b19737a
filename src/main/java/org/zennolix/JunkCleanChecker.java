/*
 * Decides whether to show the junk-clean pop by comparing the total scanned junk against a
 * configured size threshold. checkState sets the clean process type and starts a scan through the
 * shared JunkCleanManager when one is needed. It returns DELAY if it must wait and FAILED
 * otherwise, so only the scan's onAllFinish ever reports success. On finish it sums every head's
 * total and formats it into junkSizeText; createPop passes that text and the cleaner's heads to
 * JunkCleanPop.
 */
package org.zennolix;

import com.ixvidex.security.Iface.CleanScanCallBack;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.JunkHeadInfo;
import com.ixvidex.security.mgr.ScanManager;
import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.at.App;

public class JunkCleanChecker extends BasePopChecker {

    private JunkCleanManager cleaner;

    private String junkSizeText;

    public JunkCleanChecker(Listener listener) {
        super(listener);
    }

    @Override
    public String getPopName() {
        return PopType.popJunkFond;
    }

    @Override
    protected CheckerState checkState() {
        ScanManager.getInstance().markProcessType(AppEntity.ProcessType.CLEAN);
        if (cleaner == null) {
            cleaner = JunkCleanManager.getInstance();
        }
        boolean needWaitScan = cleaner.scanIfNeeded(new CleanScanCallBack() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onScanStart() {

            }

            @Override
            public void onScanFileChange(String headTitle) {

            }

            @Override
            public void onAllFinish() {
                long junkSize = 0;
                for (JunkHeadInfo head : cleaner.getJunkHeads()) {
                    junkSize += head.getTotal();
                }

                junkSizeText = AppUtils.formatSizeWithUnit(junkSize);

                // Bytes are converted to MiB before the comparison with the config's junkSize:
                // 157286400 bytes gives 150.0, which passes a threshold of 100.
                float junkSizeM = junkSize / 1048576f;
                float garbageClearScanStandard = AppConfigManager
                        .getConfig(App.getAppContext()).getPopConfigBean()
                        .getGlobRule().junkSize;
                if (junkSizeM >= garbageClearScanStandard) {
                    onSuccess();
                } else {
                    onFailed();
                }

            }

        });
        // When scanIfNeeded returns false this answers FAILED at once rather than evaluating the
        // heads the cleaner already holds, unlike ApkJunkChecker.
        return needWaitScan ? CheckerState.DELAY : CheckerState.FAILED;
    }

    @Override
    public BasePopup createPop() {
        JunkCleanPop pop = new JunkCleanPop(App.getAppContext(), junkSizeText,
                cleaner.getJunkHeads());
        return pop;
    }

}
