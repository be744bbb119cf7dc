/*
 * A Binder interface for driving a patcher process. start hands the process a Parameters object
 * plus an IPatcherEvents listener for its reports, buildId asks it for a long, and exit is sent
 * with no arguments. The process subclasses Stub, whose onTransact decodes the three codes; the
 * controlling side uses asInterface and the Proxy. buildId is the only two-way call. exit and
 * start are one-way, so the caller returns before they run and does not see their failures.
 */
package app.landadex.manager.patcher.runtime.process;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IPatcherProcess extends IInterface {
	String DESCRIPTOR = "app.landadex.manager.patcher.runtime.process.IPatcherProcess";

	/**
	 * A nullable Parcelable is encoded as an int 1 followed by the object's fields, or as a lone 0
	 * for null. readTypedObject and writeTypedObject must stay symmetric, or every later field in
	 * the parcel is misread.
	 */
	class _Parcel {
		private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
			if (parcel.readInt() != 0) {
				return c.createFromParcel(parcel);
			} else {
				return null;
			}
		}

		private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
			if (value != null) {
				parcel.writeInt(1);
				value.writeToParcel(parcel, parcelableFlags);
			} else {
				parcel.writeInt(0);
			}
		}
	}

	abstract class Stub extends Binder implements IPatcherProcess {
		static final int TRANSACTION_buildId = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_exit = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			this.attachInterface(this, "app.landadex.manager.patcher.runtime.process.IPatcherProcess");
		}

		public static IPatcherProcess asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface("app.landadex.manager.patcher.runtime.process.IPatcherProcess");
			if (iin != null && iin instanceof IPatcherProcess) {
				return (IPatcherProcess) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code >= 1 && code <= 16777215) {
				data.enforceInterface("app.landadex.manager.patcher.runtime.process.IPatcherProcess");
			}
			if (code != 1598968902) {
				switch (code) {
					case TRANSACTION_buildId: {
						long _result = this.buildId();
						reply.writeNoException();
						reply.writeLong(_result);
						return true;
					}
					case TRANSACTION_exit: {
						// No reply is written, matching the one-way send in Proxy.
						this.exit();
						return true;
					}
					case TRANSACTION_start: {
						// Parameters comes first and is null if the sender wrote the 0 marker. The
						// listener binder follows, and asInterface turns a null binder into a null
						// listener.
						Parameters _arg0 = _Parcel.readTypedObject(data, Parameters.CREATOR);
						IPatcherEvents _arg1 = IPatcherEvents.Stub.asInterface(data.readStrongBinder());
						this.start(_arg0, _arg1);
						return true;
					}
					default: {
						return super.onTransact(code, data, reply, flags);
					}
				}
			} else {
				reply.writeString("app.landadex.manager.patcher.runtime.process.IPatcherProcess");
				return true;
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static class Proxy implements IPatcherProcess {
			private IBinder mRemote;

			public Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return "app.landadex.manager.patcher.runtime.process.IPatcherProcess";
			}

			/**
			 * Unlike the event Proxy, these methods let a RemoteException from transact reach the
			 * caller as a checked exception.
			 */
			@Override
			public long buildId() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				long _result;
				try {
					_data.writeInterfaceToken("app.landadex.manager.patcher.runtime.process.IPatcherProcess");
					this.mRemote.transact(Stub.TRANSACTION_buildId, _data, _reply, 0);
					// Rethrows any exception the process reported before the long is read. Reading
					// the long first would misparse a reply that carries an exception.
					_reply.readException();
					_result = _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void exit() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("app.landadex.manager.patcher.runtime.process.IPatcherProcess");
					// One-way, so this returns without waiting for the process to act on exit.
					this.mRemote.transact(Stub.TRANSACTION_exit, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void start(Parameters parameters, IPatcherEvents events) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("app.landadex.manager.patcher.runtime.process.IPatcherProcess");
					// The presence marker lets a null parameters value reach the Stub as null
					// instead of failing in writeToParcel.
					_Parcel.writeTypedObject(_data, parameters, 0);
					// This sends the listener's binder. The process then calls back into the
					// caller's Stub through an IPatcherEvents Proxy.
					_data.writeStrongInterface(events);
					this.mRemote.transact(Stub.TRANSACTION_start, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}
	}

	/**
	 * Does nothing, and buildId always returns 0.
	 */
	class Default implements IPatcherProcess {
		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public long buildId() {
			return 0L;
		}

		@Override
		public void exit() {
		}

		@Override
		public void start(Parameters parameters, IPatcherEvents events) {
		}
	}

	long buildId() throws RemoteException;

	void exit() throws RemoteException;

	void start(Parameters parameters, IPatcherEvents events) throws RemoteException;
}
