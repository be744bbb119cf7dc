/*
 * A Binder callback channel through which a patcher process reports to a listener: log lines, a
 * per-patch success, progress updates and a final finished call. The listener subclasses Stub,
 * whose onTransact turns each transaction code back into one of the four methods. The sending side
 * wraps the listener's binder with asInterface and calls the Proxy. The Proxy writes the
 * descriptor token and the string arguments in order, then sends them one-way, so the sender never
 * waits for the listener and gets nothing back from it. Default ignores every event.
 */
package app.landadex.manager.patcher.runtime.process;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPatcherEvents extends IInterface {
	String DESCRIPTOR = "app.landadex.manager.patcher.runtime.process.IPatcherEvents";

	abstract class Stub extends Binder implements IPatcherEvents {
		/**
		 * Codes are consecutive from FIRST_CALL_TRANSACTION, so Proxy and Stub must share this
		 * numbering. Reordering these constants on one side only would route calls to the wrong
		 * method.
		 */
		static final int TRANSACTION_log = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_patchSucceeded = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_progress = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_finished = IBinder.FIRST_CALL_TRANSACTION + 3;

		public Stub() {
			this.attachInterface(this, "app.landadex.manager.patcher.runtime.process.IPatcherEvents");
		}

		public static IPatcherEvents asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface("app.landadex.manager.patcher.runtime.process.IPatcherEvents");
			if (iin != null && iin instanceof IPatcherEvents) {
				return (IPatcherEvents) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// This rejects call transactions whose token does not match the descriptor before any
			// argument is read.
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				data.enforceInterface("app.landadex.manager.patcher.runtime.process.IPatcherEvents");
			}
			if (code != IBinder.INTERFACE_TRANSACTION) {
				switch (code) {
					case TRANSACTION_log:
						// Strings are read in the order Proxy wrote them. Java evaluates arguments
						// left to right, so the first read is level and the second is message.
						this.log(data.readString(), data.readString());
						// No reply is written because every Proxy call here is sent one-way.
						return true;
					case TRANSACTION_patchSucceeded:
						this.patchSucceeded(data.readString());
						return true;
					case TRANSACTION_progress:
						this.progress(data.readString(), data.readString(), data.readString());
						return true;
					case TRANSACTION_finished:
						this.finished(data.readString());
						return true;
					default:
						return super.onTransact(code, data, reply, flags);
				}
			} else {
				reply.writeString("app.landadex.manager.patcher.runtime.process.IPatcherEvents");
				return true;
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static class Proxy implements IPatcherEvents {
			public Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			private IBinder mRemote;

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return "app.landadex.manager.patcher.runtime.process.IPatcherEvents";
			}

			@Override
			public void log(String level, String message) {
				try {
					Parcel _data = Parcel.obtain();
					try {
						_data.writeInterfaceToken("app.landadex.manager.patcher.runtime.process.IPatcherEvents");
						_data.writeString(level);
						_data.writeString(message);
						// With FLAG_ONEWAY, transact returns once the call is queued, so a slow
						// listener cannot block the patcher. The null reply parcel matches this,
						// since there is nothing to read back.
						this.mRemote.transact(Stub.TRANSACTION_log, _data, null, FLAG_ONEWAY);
					} finally {
						_data.recycle();
					}
				} catch (Throwable undeclared$) {
					throw rethrow$(undeclared$);
				}
			}

			@Override
			public void patchSucceeded(String name) {
				try {
					Parcel _data = Parcel.obtain();
					try {
						_data.writeInterfaceToken("app.landadex.manager.patcher.runtime.process.IPatcherEvents");
						_data.writeString(name);
						this.mRemote.transact(Stub.TRANSACTION_patchSucceeded, _data, null, FLAG_ONEWAY);
					} finally {
						_data.recycle();
					}
				} catch (Throwable undeclared$) {
					throw rethrow$(undeclared$);
				}
			}

			@Override
			public void progress(String message, String patch, String type) {
				try {
					Parcel _data = Parcel.obtain();
					try {
						_data.writeInterfaceToken("app.landadex.manager.patcher.runtime.process.IPatcherEvents");
						_data.writeString(message);
						_data.writeString(patch);
						_data.writeString(type);
						this.mRemote.transact(Stub.TRANSACTION_progress, _data, null, FLAG_ONEWAY);
					} finally {
						_data.recycle();
					}
				} catch (Throwable undeclared$) {
					throw rethrow$(undeclared$);
				}
			}

			@Override
			public void finished(String error) {
				try {
					Parcel _data = Parcel.obtain();
					try {
						_data.writeInterfaceToken("app.landadex.manager.patcher.runtime.process.IPatcherEvents");
						// writeString also accepts null, and readString on the listener side then
						// returns null.
						_data.writeString(error);
						this.mRemote.transact(Stub.TRANSACTION_finished, _data, null, FLAG_ONEWAY);
					} finally {
						_data.recycle();
					}
				} catch (Throwable undeclared$) {
					throw rethrow$(undeclared$);
				}
			}

			// Rethrows any throwable without declaring it
			private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
				throw (T) thrown;
			}
		}
	}

	/**
	 * A no-op listener whose asBinder returns null, so it cannot be sent over Binder.
	 */
	class Default implements IPatcherEvents {
		@Override
		public IBinder asBinder() {
			return null;
		}

		@Override
		public void log(String priority, String message) {
		}

		@Override
		public void patchSucceeded(String name) {
		}

		@Override
		public void progress(String stage, String patchName, String type) {
		}

		@Override
		public void finished(String resultMessage) {
		}
	}

	/**
	 * The parameter order of each method fixes the parcel order that both Proxy and Stub rely on.
	 */
	void log(String level, String message);

	void patchSucceeded(String name);

	void progress(String message, String patch, String type);

	void finished(String error);
}
