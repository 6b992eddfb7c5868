/*
 * Binder interface through which one process asks another for a retry delay given a retry count
 * and an error code. The stub, living in the serving process, unpacks the two ints from the
 * incoming parcel, calls its own getRetryDelay and writes the long back; the proxy, built around
 * an IBinder in the calling process, packs the same two ints, sends them and reads the long reply.
 * Both sides use the same descriptor string, which the stub checks before reading arguments.
 */
package app.download.ipc.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RetryDelayCalculator extends IInterface {

    long getRetryDelay(int retryCount, int errorCode) throws RemoteException;

    abstract class RetryDelayCalculatorStub extends Binder implements RetryDelayCalculator {

        public static final int TRANSACTION_getRetryDelay = 0;

        /**
         * Registering the descriptor lets queryLocalInterface on this binder return this object
         * within its own process.
         */
        public RetryDelayCalculatorStub() {
            attachInterface(this, "com.ss.android.socialbase.downloader.depend.IRetryDelayTimeAidlCalculator");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // interface transaction: answer with the descriptor
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.ss.android.socialbase.downloader.depend.IRetryDelayTimeAidlCalculator");
                return true;
            }
            // enforceInterface throws SecurityException when the caller's token does not match the
            // descriptor, so arguments are read only from a correctly addressed parcel.
            data.enforceInterface("com.ss.android.socialbase.downloader.depend.IRetryDelayTimeAidlCalculator");
            int _arg0 = data.readInt();
            int _arg1 = data.readInt();
            long _result = this.getRetryDelay(_arg0, _arg1);
            // writeNoException must come before the result, because the proxy calls readException
            // first and readLong after it.
            reply.writeNoException();
            reply.writeLong(_result);
            return true;
        }

        public static class RetryDelayCalculatorProxy implements RetryDelayCalculator {
            public IBinder remote;

            public RetryDelayCalculatorProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public long getRetryDelay(int retryCount, int errorCode) throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IRetryDelayTimeAidlCalculator");
                    _data.writeInt(retryCount);
                    _data.writeInt(errorCode);
                    if (!this.remote.transact(1, _data, _reply, 0)) {
                        int stubMethodId = RetryDelayCalculatorStub.TRANSACTION_getRetryDelay;
                    }
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
