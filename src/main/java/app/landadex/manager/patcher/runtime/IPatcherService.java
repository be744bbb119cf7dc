/*
 * Defines a Binder interface that asks another process to start a patcher host, either on ART or
 * in a JVM described by a JvmLaunch. Each call passes request and response file descriptors and
 * gets a HostStarted back. Stub.asInterface turns an IBinder into this interface: in-process it
 * yields the Stub itself, otherwise a Proxy that flattens the arguments into a Parcel. The remote
 * Stub's onTransact unpacks them in the same order and calls the real implementation. On both
 * sides transaction code 1 means startJvm and 2 means startArt, and every call parcel starts with
 * the interface descriptor as a token.
 */
package app.landadex.manager.patcher.runtime;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import app.landadex.manager.patcher.runtime.jvm.JvmLaunch;

public interface IPatcherService extends IInterface {

    HostStarted startArt(ParcelFileDescriptor request, ParcelFileDescriptor response);

    HostStarted startJvm(JvmLaunch launch, ParcelFileDescriptor request, ParcelFileDescriptor response);

    /**
     * Encodes a possibly null Parcelable as an int presence flag followed by its contents, so null
     * survives the trip. Writing null puts 0, and reading a 0 flag returns null without calling
     * the creator.
     */
    abstract class _Parcel {
        public static Object readTypedObject(Parcel parcel, Parcelable.Creator c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        public static void writeTypedObject(Parcel parcel, Parcelable val, int parcelableFlags) {
            if (val != null) {
                parcel.writeInt(1);
                val.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    abstract class Stub extends Binder implements IPatcherService {

        public Stub() {
            this.attachInterface(this, "app.landadex.manager.patcher.runtime.IPatcherService");
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the call-transaction range must carry the descriptor token, and
            // enforceInterface throws if the caller wrote a different one. System codes such as
            // INTERFACE_TRANSACTION skip this check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("app.landadex.manager.patcher.runtime.IPatcherService");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("app.landadex.manager.patcher.runtime.IPatcherService");
                return true;
            }
            boolean _result = true;
            switch (code) {
                case 1:
                    // Arguments are read in exactly the order the Proxy writes them: launch, then
                    // request, then response. Changing the order on one side only would misread
                    // the parcel.
                    JvmLaunch _arg0 = (JvmLaunch)IPatcherService._Parcel.readTypedObject(data, JvmLaunch.CREATOR);
                    ParcelFileDescriptor _arg0_param1 = (ParcelFileDescriptor)IPatcherService._Parcel.readTypedObject(data, ParcelFileDescriptor.CREATOR);
                    ParcelFileDescriptor _arg1 = (ParcelFileDescriptor)IPatcherService._Parcel.readTypedObject(data, ParcelFileDescriptor.CREATOR);
                    HostStarted _result_param0 = this.startJvm(_arg0, _arg0_param1, _arg1);
                    // The no-exception marker must precede the result, because the Proxy calls
                    // readException before it reads the HostStarted.
                    reply.writeNoException();
                    IPatcherService._Parcel.writeTypedObject(reply, _result_param0, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;

                case 2:
                    ParcelFileDescriptor _arg0_param0 = (ParcelFileDescriptor)IPatcherService._Parcel.readTypedObject(data, ParcelFileDescriptor.CREATOR);
                    ParcelFileDescriptor _arg1_param0 = (ParcelFileDescriptor)IPatcherService._Parcel.readTypedObject(data, ParcelFileDescriptor.CREATOR);
                    HostStarted _result_param0_param0 = this.startArt(_arg0_param0, _arg1_param0);
                    reply.writeNoException();
                    IPatcherService._Parcel.writeTypedObject(reply, _result_param0_param0, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;

                default:
                    _result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return _result;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IPatcherService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // When the binder lives in this process, queryLocalInterface returns the object
                // attached in the Stub constructor, so local callers invoke it directly without
                // parceling.
                IInterface iin = obj.queryLocalInterface("app.landadex.manager.patcher.runtime.IPatcherService");
                if (iin != null && iin instanceof IPatcherService) {
                    return ((IPatcherService)iin);
                } else {
                    return new IPatcherService.Stub.Proxy(obj);
                }
            }
        }

        public static class Proxy implements IPatcherService {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public HostStarted startJvm(JvmLaunch launch, ParcelFileDescriptor request, ParcelFileDescriptor response) {
                HostStarted _result_param1;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("app.landadex.manager.patcher.runtime.IPatcherService");
                    IPatcherService._Parcel.writeTypedObject(_data, launch, 0);
                    IPatcherService._Parcel.writeTypedObject(_data, request, 0);
                    IPatcherService._Parcel.writeTypedObject(_data, response, 0);
                    // Flags 0 make the transaction synchronous, so this blocks until the remote
                    // onTransact has written the reply.
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    _result_param1 = (HostStarted)IPatcherService._Parcel.readTypedObject(_reply, HostStarted.CREATOR);
                } catch (RemoteException e) {
                    throw rethrowUndeclared(e);
                } finally {
                    // Both parcels come from a shared pool via obtain, and they go back in finally
                    // even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

                return _result_param1;
            }

            @Override
            public HostStarted startArt(ParcelFileDescriptor request, ParcelFileDescriptor response) {
                HostStarted _result_param1;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("app.landadex.manager.patcher.runtime.IPatcherService");
                    IPatcherService._Parcel.writeTypedObject(_data, request, 0);
                    IPatcherService._Parcel.writeTypedObject(_data, response, 0);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    _result_param1 = (HostStarted)IPatcherService._Parcel.readTypedObject(_reply, HostStarted.CREATOR);
                } catch (RemoteException e) {
                    throw rethrowUndeclared(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result_param1;
            }

            // Rethrows a checked exception without declaring it.
            private static <T extends Throwable> RuntimeException rethrowUndeclared(Throwable thrown) throws T {
                // The cast to T is erased, so it never fails here. The declared RuntimeException
                // return lets callers write throw, which tells the compiler that the catch branch
                // ends and the result variable is assigned on every normal path.
                throw (T) thrown;
            }
        }
    }
}
