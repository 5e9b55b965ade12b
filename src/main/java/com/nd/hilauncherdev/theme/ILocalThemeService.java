/*
 * Defines the binder interface for applying themes and modules in another process, with a Stub
 * that a service extends and a Proxy that clients receive. asInterface hands back the local object
 * when caller and service share a process, and otherwise a Proxy that writes the descriptor and
 * string arguments into a Parcel and calls transact. On the service side, onTransact checks the
 * descriptor, reads the arguments in the same order and runs the method. Transaction codes and
 * argument order must match on both sides.
 */
package com.nd.hilauncherdev.theme;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 桌面本地主题服务（LocalThemeService）的跨进程接口，同其aidl生成的代码：
 * 描述符com.nd.hilauncherdev.theme.ILocalThemeService，方法依次为applyTheme、importLocalExistTheme、applyModule
 */
public interface ILocalThemeService extends IInterface {

	public static abstract class Stub extends Binder implements ILocalThemeService {

		private static final String DESCRIPTOR = "com.nd.hilauncherdev.theme.ILocalThemeService";

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; changing them on one
		 * side only breaks calls between the two processes.
		 */
		static final int TRANSACTION_applyTheme = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_importLocalExistTheme = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_applyModule = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			// Registers this object under the descriptor so queryLocalInterface finds it within
			// the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ILocalThemeService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ILocalThemeService) {
				return (ILocalThemeService) iin;
			}
			// A remote binder, or a local one of a different interface, is wrapped in a Proxy.
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				// Answers the framework's query for the interface name.
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_applyTheme:
				// Throws SecurityException when the parcel's token is not this descriptor.
				data.enforceInterface(DESCRIPTOR);
				this.applyTheme(data.readString());
				reply.writeNoException();
				return true;
			case TRANSACTION_importLocalExistTheme:
				data.enforceInterface(DESCRIPTOR);
				this.importLocalExistTheme();
				reply.writeNoException();
				return true;
			case TRANSACTION_applyModule:
				data.enforceInterface(DESCRIPTOR);
				// Read into a local first so the two strings are taken in the order they were
				// written.
				String modulePkgName = data.readString();
				this.applyModule(modulePkgName, data.readString());
				reply.writeNoException();
				return true;
			}
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ILocalThemeService {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void applyTheme(String themeId) throws RemoteException {
				call(TRANSACTION_applyTheme, themeId);
			}

			@Override
			public void importLocalExistTheme() throws RemoteException {
				call(TRANSACTION_importLocalExistTheme);
			}

			@Override
			public void applyModule(String modulePkgName, String moduleResID) throws RemoteException {
				call(TRANSACTION_applyModule, modulePkgName, moduleResID);
			}

			/**
			 * Arguments are written in the order given, which must match the reads in onTransact.
			 */
			private void call(int code, String... args) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					for (String arg : args) {
						data.writeString(arg);
					}
					// Flag 0 makes a blocking two-way call, so the reply can carry an exception
					// back.
					mRemote.transact(code, data, reply, 0);
					// Rethrows an exception that the service wrote into the reply.
					reply.readException();
				} finally {
					// Both parcels go back to the pool even if transact throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	void applyTheme(String themeId) throws RemoteException;

	void importLocalExistTheme() throws RemoteException;

	void applyModule(String modulePkgName, String moduleResID) throws RemoteException;
}
