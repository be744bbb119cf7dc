/*
 * Defines a Binder interface with one call, getFileSystemService, that returns another service's
 * binder. Stub is subclassed on the serving side and dispatches transaction 1 to that method.
 * asInterface gives clients either the in-process Stub directly or a Proxy that marshals the call
 * across processes. Both sides must agree on the descriptor string and on code 1.
 */
package app.landadex.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRootSystemService extends IInterface {
	IBinder getFileSystemService();

	abstract class Stub extends Binder implements IRootSystemService {
		public Stub() {
			this.attachInterface(this, "app.landadex.manager.IRootSystemService");
		}

		/**
		 * Returns null for a null binder. queryLocalInterface finds the Stub registered by
		 * attachInterface when caller and service share a process, so no parceling happens then.
		 */
		public static IRootSystemService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface("app.landadex.manager.IRootSystemService");
			if (iin != null && iin instanceof IRootSystemService) {
				return (IRootSystemService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				data.enforceInterface("app.landadex.manager.IRootSystemService");
			}
			if (code != IBinder.INTERFACE_TRANSACTION) {
				switch (code) {
					case 1: {
						IBinder _result = this.getFileSystemService();
						reply.writeNoException();
						reply.writeStrongBinder(_result);
						return true;
					}
					default: {
						return super.onTransact(code, data, reply, flags);
					}
				}
			} else {
				reply.writeString("app.landadex.manager.IRootSystemService");
				return true;
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static class Proxy implements IRootSystemService {
			public Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder mRemote;

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public IBinder getFileSystemService() {
				try {
					Parcel _data = Parcel.obtain();
					Parcel _reply = Parcel.obtain();
					IBinder _result;
					try {
						_data.writeInterfaceToken("app.landadex.manager.IRootSystemService");
						this.mRemote.transact(1, _data, _reply, 0);
						// Rethrows any exception the service wrote into the reply, so it must run
						// before the binder is read.
						_reply.readException();
						_result = _reply.readStrongBinder();
					} finally {
						// Both parcels go back to the pool even when transact throws.
						_reply.recycle();
						_data.recycle();
					}
					return _result;
				} catch (Throwable undeclared$) {
					throw rethrow$(undeclared$);
				}
			}

			// Rethrows any throwable without declaring it
			private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
				// The cast is erased at runtime, so the original exception object propagates
				// unchanged.
				throw (T) thrown;
			}
		}
	}
}
