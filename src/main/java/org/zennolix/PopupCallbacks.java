package org.zennolix;

/** Callbacks of PopupView. */
public class PopupCallbacks {

    public interface DismissListener {
        void onDismiss();
    }
}
