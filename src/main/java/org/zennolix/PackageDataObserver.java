package org.zennolix;

import android.os.RemoteException;

/**
 * Told when the system has removed cached data (the shape of the platform's IPackageDataObserver).
 */
public interface PackageDataObserver {

    void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException;

    abstract class PackageDataObserverStub implements PackageDataObserver {
    }
}
