package org.zennolix;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A card inside a parent menu that can be switched on or off.
 */
public class CardContainer extends FrameLayout {
    private final SubMenuAwareMenu parentMenu;
    private final CardCallback callback;
    private boolean switched;

    public CardContainer(Context context, SubMenuAwareMenu parentMenu, CardCallback callback) {
        super(context);
        this.parentMenu = parentMenu;
        this.callback = callback;
    }

    public SubMenuAwareMenu getParentMenu() {
        return parentMenu;
    }

    public void setSwitched(boolean switched) {
        this.switched = switched;
    }
}
