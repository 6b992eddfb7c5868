package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The remote service interface.
 */
public interface RemoteService extends IInterface {
	/** Binder allows us to communicate with the remote service */
	public abstract class Stub extends Binder implements RemoteService {

		public static final int NO_TRANSACTION;

		static {
			// Assigned in a static block, this is not a compile-time constant, so other classes
			// read it at run time instead of inlining 0.
			NO_TRANSACTION = 0;
		}


		/**
		 * Default implementation of {@link RemoteService} over a remote binder.
		 *
		 */
		public static class Proxy implements RemoteService {

			/**
			 * Stores the remote IBinder interface.
			 */
			public IBinder remote;

			/**
			 * Create instance of {@link RemoteService}.
			 *
			 * @param remote The remote interface which will interact with this
			 * 				 service.
			 */
			public Proxy(final IBinder remote) {
				// AsBinder returns this same object, not a copy.
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				// the binder we use 
				return remote;
			}
		}
	}
}
