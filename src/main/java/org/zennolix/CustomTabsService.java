package org.zennolix;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface. The proxy and the stub must agree on every transaction code and on the order
 * of fields in each parcel, or calls will read misaligned data.
 */
public abstract interface CustomTabsService
  extends IInterface
{
  public abstract Bundle extraCommand(String paramString, Bundle paramBundle)
    throws RemoteException;
  
  public abstract boolean mayLaunchUrl(CustomTabsCallback paramCustomTabsCallback, Uri paramUri)
    throws RemoteException;
  
  public abstract boolean newSession(CustomTabsCallback paramCustomTabsCallback)
    throws RemoteException;
  
  public abstract boolean prefetchRelated(CustomTabsCallback paramCustomTabsCallback, Uri paramUri, Bundle paramBundle, List<Bundle> paramList)
    throws RemoteException;
  
  public abstract int sendMessage(CustomTabsCallback paramCustomTabsCallback, String paramString, Bundle paramBundle)
    throws RemoteException;
  
  public abstract boolean updateVisuals(CustomTabsCallback paramCustomTabsCallback, Bundle paramBundle)
    throws RemoteException;
  
  public abstract boolean warmup(long paramLong)
    throws RemoteException;
  
  /**
   * Server side: subclasses implement the methods, and this class decodes incoming transactions
   * into calls on them.
   */
  public static abstract class CustomTabsServiceStub
    extends Binder
    implements CustomTabsService
  {
    /**
     * Returns null for a null binder and the local object when the binder lives in this process.
     * Otherwise it returns a proxy that marshals each call through transact.
     */
    public static CustomTabsService asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        return null;
      }
      IInterface localIInterface = paramIBinder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
      if ((localIInterface != null) && ((localIInterface instanceof CustomTabsService))) {
        return (CustomTabsService)localIInterface;
      }
      return new CustomTabsServiceProxy(paramIBinder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      boolean bool;
      // Each case must read its fields in exactly the order the matching proxy method writes them.
      switch (paramInt1)
      {
      default: 
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      // The interface query is answered with the descriptor alone and without enforcing a token.
      case IBinder.INTERFACE_TRANSACTION: 
        paramParcel2.writeString("android.support.customtabs.ICustomTabsService");
        return true;
      case 8: 
        // enforceInterface throws if the caller wrote a different descriptor token, so a
        // mismatched client fails before any argument is read.
        paramParcel1.enforceInterface("android.support.customtabs.ICustomTabsService");
        // A leading int of 0 marks a null Bundle, and any nonzero value means a Bundle follows.
        paramInt1 = sendMessage(CustomTabsCallback.CustomTabsCallbackStub.asInterface(paramParcel1.readStrongBinder()), paramParcel1.readString(), paramParcel1.readInt() != 0 ? Bundle.CREATOR.createFromParcel(paramParcel1) : null);
        // writeNoException must come before the result, so the proxy's readException finds a clean
        // header before it reads the int.
        paramParcel2.writeNoException();
        paramParcel2.writeInt(paramInt1);
        return true;
      case 7: 
        paramParcel1.enforceInterface("android.support.customtabs.ICustomTabsService");
        bool = mayLaunchUrl(CustomTabsCallback.CustomTabsCallbackStub.asInterface(paramParcel1.readStrongBinder()), paramParcel1.readInt() != 0 ? Uri.CREATOR.createFromParcel(paramParcel1) : null);
        paramParcel2.writeNoException();
        paramParcel2.writeInt(bool ? 1 : 0);
        return true;
      case 6: 
        paramParcel1.enforceInterface("android.support.customtabs.ICustomTabsService");
        bool = updateVisuals(CustomTabsCallback.CustomTabsCallbackStub.asInterface(paramParcel1.readStrongBinder()), paramParcel1.readInt() != 0 ? Bundle.CREATOR.createFromParcel(paramParcel1) : null);
        paramParcel2.writeNoException();
        paramParcel2.writeInt(bool ? 1 : 0);
        return true;
      case 5: 
        paramParcel1.enforceInterface("android.support.customtabs.ICustomTabsService");
        Bundle localBundle = extraCommand(paramParcel1.readString(), paramParcel1.readInt() != 0 ? Bundle.CREATOR.createFromParcel(paramParcel1) : null);
        paramParcel2.writeNoException();
        if (localBundle != null)
        {
          // A null result is sent as a single 0 with no Bundle after it.
          paramParcel2.writeInt(1);
          localBundle.writeToParcel(paramParcel2, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        paramParcel2.writeInt(0);
        return true;
      case 4: 
        paramParcel1.enforceInterface("android.support.customtabs.ICustomTabsService");
        // The argument order is callback, optional Uri, optional Bundle, then a typed list. The
        // list is read with createTypedArrayList to match the proxy's writeTypedList.
        bool = prefetchRelated(CustomTabsCallback.CustomTabsCallbackStub.asInterface(paramParcel1.readStrongBinder()), paramParcel1.readInt() != 0 ? Uri.CREATOR.createFromParcel(paramParcel1) : null, paramParcel1.readInt() != 0 ? Bundle.CREATOR.createFromParcel(paramParcel1) : null, paramParcel1.createTypedArrayList(Bundle.CREATOR));
        paramParcel2.writeNoException();
        paramParcel2.writeInt(bool ? 1 : 0);
        return true;
      case 3: 
        paramParcel1.enforceInterface("android.support.customtabs.ICustomTabsService");
        bool = newSession(CustomTabsCallback.CustomTabsCallbackStub.asInterface(paramParcel1.readStrongBinder()));
        paramParcel2.writeNoException();
        paramParcel2.writeInt(bool ? 1 : 0);
        return true;
      case 2: 
        paramParcel1.enforceInterface("android.support.customtabs.ICustomTabsService");
        bool = warmup(paramParcel1.readLong());
        paramParcel2.writeNoException();
        paramParcel2.writeInt(bool ? 1 : 0);
        return true;
      }
    }
    
    /**
     * Client side: each call writes the descriptor token and then the arguments. It sends a
     * synchronous transaction (flags 0) and blocks for the reply.
     */
    static class CustomTabsServiceProxy
      implements CustomTabsService
    {
      private IBinder remote;
      
      CustomTabsServiceProxy(IBinder paramIBinder)
      {
        remote = paramIBinder;
      }
      
      public IBinder asBinder()
      {
        return remote;
      }
      
      public Bundle extraCommand(String paramString, Bundle paramBundle)
        throws RemoteException
      {
        // Both parcels come from the shared pool and are recycled in finally, even when transact
        // or readException throws.
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          localParcel1.writeString(paramString);
          if (paramBundle != null)
          {
            localParcel1.writeInt(1);
            paramBundle.writeToParcel(localParcel1, 0);
          }
          else
          {
            localParcel1.writeInt(0);
          }
          remote.transact(5, localParcel1, localParcel2, 0);
          // readException rethrows any exception the remote side reported, so the result is read
          // only after a successful call.
          localParcel2.readException();
          if (localParcel2.readInt() != 0) {
            return Bundle.CREATOR.createFromParcel(localParcel2);
          }
          return null;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public boolean mayLaunchUrl(CustomTabsCallback paramCustomTabsCallback, Uri paramUri)
        throws RemoteException
      {
        boolean bool = true;
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          // A null callback is sent as a null binder, and the stub's asInterface then passes null
          // on.
          localParcel1.writeStrongBinder(paramCustomTabsCallback != null ? paramCustomTabsCallback.asBinder() : null);
          if (paramUri != null)
          {
            localParcel1.writeInt(1);
            paramUri.writeToParcel(localParcel1, 0);
          }
          else
          {
            localParcel1.writeInt(0);
          }
          remote.transact(7, localParcel1, localParcel2, 0);
          localParcel2.readException();
          // Any nonzero reply int counts as true.
          return localParcel2.readInt() == 0 ? false : bool;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public boolean newSession(CustomTabsCallback paramCustomTabsCallback)
        throws RemoteException
      {
        boolean bool = false;
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          localParcel1.writeStrongBinder(paramCustomTabsCallback != null ? paramCustomTabsCallback.asBinder() : null);
          remote.transact(3, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return localParcel2.readInt() != 0 ? true : bool;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public boolean prefetchRelated(CustomTabsCallback paramCustomTabsCallback, Uri paramUri, Bundle paramBundle, List<Bundle> paramList)
        throws RemoteException
      {
        boolean bool = true;
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          localParcel1.writeStrongBinder(paramCustomTabsCallback != null ? paramCustomTabsCallback.asBinder() : null);
          if (paramUri != null)
          {
            localParcel1.writeInt(1);
            paramUri.writeToParcel(localParcel1, 0);
          }
          else
          {
            localParcel1.writeInt(0);
          }
          if (paramBundle != null)
          {
            localParcel1.writeInt(1);
            paramBundle.writeToParcel(localParcel1, 0);
          }
          else
          {
            localParcel1.writeInt(0);
          }
          localParcel1.writeTypedList(paramList);
          remote.transact(4, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return localParcel2.readInt() == 0 ? false : bool;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public int sendMessage(CustomTabsCallback paramCustomTabsCallback, String paramString, Bundle paramBundle)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          localParcel1.writeStrongBinder(paramCustomTabsCallback != null ? paramCustomTabsCallback.asBinder() : null);
          localParcel1.writeString(paramString);
          if (paramBundle != null)
          {
            localParcel1.writeInt(1);
            paramBundle.writeToParcel(localParcel1, 0);
          }
          else
          {
            localParcel1.writeInt(0);
          }
          remote.transact(8, localParcel1, localParcel2, 0);
          localParcel2.readException();
          // The remote int is returned unchanged.
          return localParcel2.readInt();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public boolean updateVisuals(CustomTabsCallback paramCustomTabsCallback, Bundle paramBundle)
        throws RemoteException
      {
        boolean bool = true;
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          localParcel1.writeStrongBinder(paramCustomTabsCallback != null ? paramCustomTabsCallback.asBinder() : null);
          if (paramBundle != null)
          {
            localParcel1.writeInt(1);
            paramBundle.writeToParcel(localParcel1, 0);
          }
          else
          {
            localParcel1.writeInt(0);
          }
          remote.transact(6, localParcel1, localParcel2, 0);
          localParcel2.readException();
          return localParcel2.readInt() == 0 ? false : bool;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public boolean warmup(long paramLong)
        throws RemoteException
      {
        boolean bool = false;
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          localParcel1.writeLong(paramLong);
          remote.transact(2, localParcel1, localParcel2, 0);
          localParcel2.readException();
          int i = localParcel2.readInt();
          if (i != 0) {
            bool = true;
          }
          return bool;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
