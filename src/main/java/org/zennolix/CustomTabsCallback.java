package org.zennolix;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the custom-tabs callback that CustomTabsService receives with each call.
 */
public interface CustomTabsCallback extends IInterface {

    abstract class CustomTabsCallbackStub extends Binder implements CustomTabsCallback {
        static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";

        public CustomTabsCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local callback behind the binder, or a proxy for a remote one; null for null.
         */
        public static CustomTabsCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CustomTabsCallback) {
                return (CustomTabsCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements CustomTabsCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
