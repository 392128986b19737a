/*
 * Binder interface for the Custom Tabs service, identified by the descriptor
 * android.support.customtabs.ICustomTabsService. CustomTabsServiceStub is the receiving side:
 * onTransact reads each call's arguments from the incoming Parcel, runs the matching abstract
 * method and writes the result back. CustomTabsServiceProxy is the calling side and writes the
 * same arguments in the same order before a blocking transact. Both sides must agree on the
 * transaction codes, from 2 for warmup to 8 for sendMessage, and on the layout. A nullable Uri or
 * Bundle travels as a presence int, either 1 followed by its contents or a lone 0, and booleans
 * travel as ints 1 or 0.
 */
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

public abstract interface CustomTabsService
  extends IInterface
{
  public abstract Bundle extraCommand(String commandName, Bundle extras)
    throws RemoteException;
  
  public abstract boolean mayLaunchUrl(CustomTabsCallback callback, Uri url)
    throws RemoteException;
  
  public abstract boolean newSession(CustomTabsCallback callback)
    throws RemoteException;
  
  public abstract boolean prefetchRelated(CustomTabsCallback callback, Uri url, Bundle extras, List<Bundle> bundles)
    throws RemoteException;
  
  public abstract int sendMessage(CustomTabsCallback callback, String message, Bundle extras)
    throws RemoteException;
  
  public abstract boolean updateVisuals(CustomTabsCallback callback, Bundle extras)
    throws RemoteException;
  
  public abstract boolean warmup(long flags)
    throws RemoteException;
  
  public static abstract class CustomTabsServiceStub
    extends Binder
    implements CustomTabsService
  {
    /**
     * When the binder lives in this process, queryLocalInterface returns the implementation itself
     * and calls skip parcelling; otherwise a proxy wraps the remote binder. A null binder gives
     * null.
     */
    public static CustomTabsService asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface inProcess = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
      if ((inProcess != null) && ((inProcess instanceof CustomTabsService))) {
        return (CustomTabsService)inProcess;
      }
      return new CustomTabsServiceProxy(binder);
    }
    
    public IBinder asBinder()
    {
      // Returning itself lets the stub be handed out as the binder that other processes call.
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean bool;
      switch (code)
      {
      default: 
        // Codes not listed here go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
      // The interface query is answered with the descriptor alone and without enforcing a token.
      case IBinder.INTERFACE_TRANSACTION: 
        reply.writeString("android.support.customtabs.ICustomTabsService");
        return true;
      case 8: 
        // enforceInterface checks the token the proxy wrote first and throws SecurityException on
        // a mismatch, so a parcel meant for another interface is rejected before any argument is
        // read.
        data.enforceInterface("android.support.customtabs.ICustomTabsService");
        // Arguments are read in the proxy's write order: the callback binder, wrapped by
        // CustomTabsCallbackStub.asInterface, then the message string, then the presence int and
        // the optional Bundle.
        int messageResult = sendMessage(CustomTabsCallback.CustomTabsCallbackStub.asInterface(data.readStrongBinder()), data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
        // writeNoException goes before the result, so the proxy's readException finds a clean
        // header and then reads the value.
        reply.writeNoException();
        reply.writeInt(messageResult);
        return true;
      case 7: 
        data.enforceInterface("android.support.customtabs.ICustomTabsService");
        bool = mayLaunchUrl(CustomTabsCallback.CustomTabsCallbackStub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        reply.writeInt(bool ? 1 : 0);
        return true;
      case 6: 
        data.enforceInterface("android.support.customtabs.ICustomTabsService");
        bool = updateVisuals(CustomTabsCallback.CustomTabsCallbackStub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        reply.writeInt(bool ? 1 : 0);
        return true;
      case 5: 
        data.enforceInterface("android.support.customtabs.ICustomTabsService");
        // extraCommand takes no callback, so the command name is the first field after the token.
        Bundle result = extraCommand(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        if (result != null)
        {
          // A null result is sent as a single 0 with no Bundle after it.
          reply.writeInt(1);
          // PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as a return value rather than an
          // argument.
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        reply.writeInt(0);
        return true;
      case 4: 
        data.enforceInterface("android.support.customtabs.ICustomTabsService");
        // The four arguments come in order: callback, optional Uri, optional Bundle, then a typed
        // list of Bundles read with createTypedArrayList.
        bool = prefetchRelated(CustomTabsCallback.CustomTabsCallbackStub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null, data.createTypedArrayList(Bundle.CREATOR));
        reply.writeNoException();
        reply.writeInt(bool ? 1 : 0);
        return true;
      case 3: 
        data.enforceInterface("android.support.customtabs.ICustomTabsService");
        bool = newSession(CustomTabsCallback.CustomTabsCallbackStub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        reply.writeInt(bool ? 1 : 0);
        return true;
      case 2: 
        data.enforceInterface("android.support.customtabs.ICustomTabsService");
        // warmup carries only a long of flags and no callback.
        bool = warmup(data.readLong());
        reply.writeNoException();
        reply.writeInt(bool ? 1 : 0);
        return true;
      }
    }
    
    static class CustomTabsServiceProxy
      implements CustomTabsService
    {
      private IBinder remote;
      
      /**
       * Holds the remote binder. Every method writes the token and its arguments, calls transact
       * with the code the stub's switch expects, then unpacks the reply.
       */
      CustomTabsServiceProxy(IBinder binder)
      {
        remote = binder;
      }
      
      public IBinder asBinder()
      {
        return remote;
      }
      
      public Bundle extraCommand(String commandName, Bundle extras)
        throws RemoteException
      {
        // Both parcels come from the pool and are recycled in finally, so they go back even when
        // transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          data.writeString(commandName);
          if (extras != null)
          {
            data.writeInt(1);
            extras.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Flag 0 makes this a two-way call that blocks until the stub has written its reply.
          remote.transact(5, data, reply, 0);
          // readException rethrows an exception reported by the remote side before any result is
          // read.
          reply.readException();
          if (reply.readInt() != 0) {
            // Mirrors the stub: a 1 is followed by the Bundle, and a 0 means null.
            return Bundle.CREATOR.createFromParcel(reply);
          }
          return null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean mayLaunchUrl(CustomTabsCallback callback, Uri url)
        throws RemoteException
      {
        boolean bool = true;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          // A null callback is sent as a null binder, which the stub turns back into a null
          // callback through asInterface.
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          if (url != null)
          {
            data.writeInt(1);
            url.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          remote.transact(7, data, reply, 0);
          reply.readException();
          // Any non-zero reply int maps to true, and zero maps to false.
          return reply.readInt() == 0 ? false : bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean newSession(CustomTabsCallback callback)
        throws RemoteException
      {
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          remote.transact(3, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0 ? true : bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean prefetchRelated(CustomTabsCallback callback, Uri url, Bundle extras, List<Bundle> bundles)
        throws RemoteException
      {
        boolean bool = true;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          if (url != null)
          {
            data.writeInt(1);
            url.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (extras != null)
          {
            data.writeInt(1);
            extras.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // The typed list is written last because the stub reads it after the optional Uri and
          // Bundle.
          data.writeTypedList(bundles);
          remote.transact(4, data, reply, 0);
          reply.readException();
          return reply.readInt() == 0 ? false : bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int sendMessage(CustomTabsCallback callback, String message, Bundle extras)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          data.writeString(message);
          if (extras != null)
          {
            data.writeInt(1);
            extras.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          remote.transact(8, data, reply, 0);
          reply.readException();
          // The reply int goes to the caller as it stands.
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean updateVisuals(CustomTabsCallback callback, Bundle extras)
        throws RemoteException
      {
        boolean bool = true;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          if (extras != null)
          {
            data.writeInt(1);
            extras.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          remote.transact(6, data, reply, 0);
          reply.readException();
          return reply.readInt() == 0 ? false : bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean warmup(long flags)
        throws RemoteException
      {
        boolean bool = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
          // Only the flags follow the token, matching the stub's single readLong.
          data.writeLong(flags);
          remote.transact(2, data, reply, 0);
          reply.readException();
          int i = reply.readInt();
          if (i != 0) {
            bool = true;
          }
          return bool;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
