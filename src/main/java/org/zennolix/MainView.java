/*
 * Lifecycle and screen calls that the home activity forwards to its presenter, plus access to the
 * card list. Navigation and gift-ad requests come from the two extended interfaces.
 */
package org.zennolix;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.ixvidex.security.Iface.INavigation;
import com.ixvidex.security.Iface.IShowGiftAd;
import com.ixvidex.security.view.card.model.BaseHomeCardData;

import java.util.List;

public interface MainView extends INavigation, IShowGiftAd {

    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    /**
     * MainPresenter treats this argument as the launching intent, not as saved state.
     */
    void onCreate(Intent savedInstanceState);

    void onPause();

    void onNewIntent(Intent intent);

    void onStop();

    List<BaseHomeCardData> getCards();

}
