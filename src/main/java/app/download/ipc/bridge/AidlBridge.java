/*
 * Converts download-event callbacks between their in-process form and their Binder (AIDL) form in
 * both directions, and hands queued tasks their remote listeners. toLocalCallback and
 * toLocalTaskEvents wrap a remote interface so in-process code can call it, printing and dropping
 * any RemoteException. toRemoteCallback and toRemoteTaskEvents wrap an in-process object in a
 * Binder stub so another process can call it, optionally posting each download event to the main
 * thread through the shared mainHandler. dispatchTaskQueue builds local wrappers from a provider's
 * remote callbacks and passes them, keyed by callbackId, to a TaskQueueHolder under that queue's
 * lock.
 */
package app.download.ipc.bridge;

import app.download.ipc.callback.DownloadCallback;
import app.download.ipc.callback.DownloadCallbackAidl;
import app.download.ipc.callback.LocalDownloadCallback;
import app.download.ipc.callback.TaskEventAidl;
import app.download.ipc.callback.TaskEventCallback;
import app.download.ipc.queue.TaskListProvider;
import app.download.ipc.queue.TaskQueueHolder;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.f;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class AidlBridge {

    /**
     * Bound to the main looper when the class loads, so runnables posted by the async stubs run on
     * the UI thread; one handler is shared by every wrapper this class creates.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns null for a null remote, so callers can pass an optional listener straight through.
     * Each event of the returned wrapper forwards the same arguments to the matching remote method
     * on the caller's thread; a RemoteException, for example when the other process has died, is
     * printed and dropped, so the download code calling the wrapper never sees it.
     */
    public static DownloadCallback toLocalCallback(final DownloadCallbackAidl aidl) {
        if (aidl == null) {
            return null;
        }
        // Being a LocalDownloadCallback, this wrapper can receive onStop from a stub made by
        // toRemoteCallback, which passes stop events only to callbacks of that type.
        return new LocalDownloadCallback() {

            @Override
            public void onPending(DownloadInfo info) {
                try {
                    aidl.onPending(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(DownloadInfo info) {
                try {
                    aidl.onProgress(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(DownloadInfo info, BaseException ex) {
                try {
                    aidl.onFailed(info, ex);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(DownloadInfo info, BaseException ex) {
                try {
                    aidl.onRetry(info, ex);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(DownloadInfo info) {
                try {
                    aidl.onSuccess(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(DownloadInfo info) {
                try {
                    aidl.onStart(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResume(DownloadInfo info) {
                try {
                    aidl.onResume(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(DownloadInfo info, BaseException ex) {
                try {
                    aidl.onError(info, ex);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(DownloadInfo info) {
                try {
                    aidl.onCancel(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete(DownloadInfo info) {
                try {
                    aidl.onComplete(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRemove(DownloadInfo info) {
                try {
                    aidl.onRemove(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStop(DownloadInfo info) {
                try {
                    // If the remote end is a stub from toRemoteCallback, that stub forwards this
                    // only when the callback it wraps is a LocalDownloadCallback.
                    aidl.onStop(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Same pattern for task events: null in gives null out, and each call goes straight to the
     * remote on the caller's thread.
     */
    public static TaskEventCallback toLocalTaskEvents(final TaskEventAidl aidl) {
        if (aidl == null) {
            return null;
        }
        return new TaskEventCallback() {
            @Override
            public void onTaskEvent(int type, DownloadInfo info, String tag, String label) {
                try {
                    aidl.onTaskEvent(type, info, tag, label);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean continueTask(boolean isTaskSuccess) {
                try {
                    // A failed call yields false rather than propagating the exception.
                    return aidl.continueTask(isTaskSuccess);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public String getTag() {
                try {
                    return aidl.getTag();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Reached only after a RemoteException, so a null tag means the remote could not
                // be asked.
                return null;
            }
        };
    }

    /**
     * Wraps an in-process callback in a Binder stub that another process can hold. With async true
     * every event is posted to mainHandler, so the incoming binder call returns at once and the
     * callback runs later on the main thread; with async false the callback runs directly on the
     * binder thread that delivered the call. callbackId is never posted. Null in gives null out.
     */
    public static DownloadCallbackAidl toRemoteCallback(final DownloadCallback callback, final boolean async) {
        if (callback == null) {
            return null;
        }
        return new DownloadCallbackAidl.DownloadCallbackAidlStub() {

            @Override
            public void onPending(final DownloadInfo info) throws RemoteException {
                // Posting through one Handler on one looper runs the events on the main thread in
                // the order they were posted; the arguments are final so the Runnable can capture
                // them.
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPending(info);
                        }
                    });
                } else {
                    callback.onPending(info);
                }
            }

            @Override
            public void onFailed(final DownloadInfo info, final BaseException ex) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(info, ex);
                        }
                    });
                } else {
                    callback.onFailed(info, ex);
                }
            }

            @Override
            public void onRetry(final DownloadInfo info, final BaseException ex) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRetry(info, ex);
                        }
                    });
                } else {
                    callback.onRetry(info, ex);
                }
            }

            @Override
            public void onSuccess(final DownloadInfo info) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(info);
                        }
                    });
                } else {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onStart(final DownloadInfo info) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStart(info);
                        }
                    });
                } else {
                    callback.onStart(info);
                }
            }

            @Override
            public void onResume(final DownloadInfo info) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResume(info);
                        }
                    });
                } else {
                    callback.onResume(info);
                }
            }

            @Override
            public void onError(final DownloadInfo info, final BaseException ex) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(info, ex);
                        }
                    });
                } else {
                    callback.onError(info, ex);
                }
            }

            @Override
            public void onCancel(final DownloadInfo info) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCancel(info);
                        }
                    });
                } else {
                    callback.onCancel(info);
                }
            }

            @Override
            public void onComplete(final DownloadInfo info) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(info);
                        }
                    });
                } else {
                    callback.onComplete(info);
                }
            }

            @Override
            public void onRemove(final DownloadInfo info) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRemove(info);
                        }
                    });
                } else {
                    callback.onRemove(info);
                }
            }

            @Override
            public void onStop(final DownloadInfo info) throws RemoteException {
                // Copied to a local only for the instanceof check; the posted Runnable casts the
                // captured field instead, which is the same object. Any other callback type gets
                // nothing for a stop event and no runnable is posted.
                DownloadCallback lcallback = callback;
                // only local callbacks know about the stop event
                if (lcallback instanceof LocalDownloadCallback) {

                    if (async) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((LocalDownloadCallback) callback).onStop(info);
                            }
                        });
                    } else {
                        ((LocalDownloadCallback) lcallback).onStop(info);
                    }
                }
            }

            @Override
            public void onProgress(final DownloadInfo info) throws RemoteException {
                if (async) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(info);
                        }
                    });
                } else {
                    callback.onProgress(info);
                }
            }

            @Override
            public int callbackId() throws RemoteException {
                // The wrapped callback's hashCode serves as the id, so two stubs built around the
                // same callback object report the same id.
                return callback.hashCode();
            }
        };
    }

    /**
     * Unlike toRemoteCallback there is no async option: each call runs the wrapped callback on the
     * binder thread that received it and returns its result directly.
     */
    public static TaskEventAidl toRemoteTaskEvents(final TaskEventCallback events) {
        if (events == null) {
            return null;
        }
        return new TaskEventAidl.TaskEventAidlStub() {
            @Override
            public void onTaskEvent(int type, DownloadInfo info, String tag, String label) throws RemoteException {
                events.onTaskEvent(type, info, tag, label);
            }

            @Override
            public boolean continueTask(boolean isTaskSuccess) throws RemoteException {
                return events.continueTask(isTaskSuccess);
            }

            @Override
            public String getTag() throws RemoteException {
                return events.getTag();
            }
        };
    }

    /**
     * Collects the remote download callbacks the provider holds for the given type, wraps each
     * with toLocalCallback, and hands the map to the holder's queue for that type. The type's
     * ordinal selects the provider's list, and MAIN, SUB and NOTIFICATION select mainQueue,
     * subQueue or notificationQueue; any other constant builds the map and dispatches nothing. A
     * RemoteException from callbackId escapes to the caller, while anything thrown during dispatch
     * is printed and dropped.
     */
    public static void dispatchTaskQueue(TaskQueueHolder queueHolder, TaskListProvider callbackProvider, f type) throws RemoteException {
        // wrap every remote callback of this type, keyed by its id
        SparseArray<DownloadCallback> callbackMap = new SparseArray<>();
        // getCount is called again on every pass, so the bound follows the provider's current
        // size; with three callbacks the loop reads indexes 0, 1 and 2.
        for (int i = 0; i < callbackProvider.getCount(type.ordinal()); i++) {
            DownloadCallbackAidl aidl = callbackProvider.getCallback(type.ordinal(), i);
            // Null entries are skipped, so the map may hold fewer entries than getCount reported.
            if (aidl != null) {
                // SparseArray.put replaces an existing key, so if two callbacks report the same id
                // only the one at the higher index is kept.
                callbackMap.put(aidl.callbackId(), toLocalCallback(aidl));
            }
        }
        try {
            // Each queue object is locked while dispatch runs on it, so other code synchronizing
            // on the same object waits until dispatch finishes.
            if (type == f.MAIN) {
                synchronized (queueHolder.mainQueue) {
                    queueHolder.dispatch(queueHolder.mainQueue, callbackMap);
                }
            } else if (type == f.SUB) {
                synchronized (queueHolder.subQueue) {
                    queueHolder.dispatch(queueHolder.subQueue, callbackMap);
                }
            } else if (type == f.NOTIFICATION) {
                synchronized (queueHolder.notificationQueue) {
                    queueHolder.dispatch(queueHolder.notificationQueue, callbackMap);
                }
            }
        } catch (Throwable ignore) {
            // Catching Throwable keeps even Errors from dispatch inside this method.
            ignore.printStackTrace();
        }
    }
}
