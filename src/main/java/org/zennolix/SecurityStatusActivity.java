package org.zennolix;

import com.dr.avl.entity.info.VirusEntity;

/**
 * Base of the home screen: a status header that shows the device's security level. Subclasses
 * draw the header ({@link #showStatus}) and map levels to colours and icons.
 */
public abstract class SecurityStatusActivity extends IntentSourceActivity {

    protected abstract void showStatus(VirusEntity.SecurityLevel level, String title, String msg);

    protected abstract int getLevelColor(VirusEntity.SecurityLevel level);

    protected abstract int getLevelIcon(VirusEntity.SecurityLevel level);

    protected abstract boolean isCompactMode();

    protected abstract VirusEntity.SecurityLevel getSecurityLevel();

    public abstract void refreshStatus();
}
