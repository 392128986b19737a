package org.zennolix;

import com.ixvidex.security.entity.BatteryBean;

import java.util.List;

/**
 * The battery-draining apps of the last battery scan, with the user's picks; shared between the
 * scan screen, the selection screen and BatteryCleanManager.
 */
public class BatteryCleanState {

    private static final BatteryCleanState instance = new BatteryCleanState();
    private List<BatteryBean> batteries;

    public static BatteryCleanState getInstance() {
        return instance;
    }

    public List<BatteryBean> getBatteries() {
        return batteries;
    }

    public void setBatteries(List<BatteryBean> batteries) {
        this.batteries = batteries;
    }
}
