/*
 * Declares a Binder interface with one call, getFileSystemService, and an abstract Stub that a
 * service subclasses. Incoming transaction 1 runs that method and writes the returned binder into
 * the reply.
 */
package app.landadex.library.installation.command;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocalShellCommandRunnerRootService extends IInterface {
	IBinder getFileSystemService();

	abstract class Stub extends Binder implements ILocalShellCommandRunnerRootService {
		public Stub() {
			this.attachInterface(this, "app.landadex.library.installation.command.ILocalShellCommandRunnerRootService");
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Only codes in the user call range must carry the interface token, so system codes
			// such as ping skip the check.
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				data.enforceInterface("app.landadex.library.installation.command.ILocalShellCommandRunnerRootService");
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
				// This answers a descriptor query with the same string given to attachInterface,
				// so both must stay identical.
				reply.writeString("app.landadex.library.installation.command.ILocalShellCommandRunnerRootService");
				return true;
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
