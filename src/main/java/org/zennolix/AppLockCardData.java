/*
 * Card model of type AppLock that holds the app list passed to its constructor, storing the
 * reference as given.
 */
package org.zennolix;

import com.ixvidex.security.view.card.model.BaseCardData;
import com.lorbevik.applock.entity.AppInfo;

import java.util.List;

public class AppLockCardData extends BaseCardData {
    private List<AppInfo> apps;

    public AppLockCardData(List<AppInfo> packages) {
        this.apps = packages;
    }

    @Override
    public CardType getType() {
        return CardType.AppLock;
    }

    public List<AppInfo> getApps() {
        return apps;
    }
}
