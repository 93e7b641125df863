package app.assets;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.VisibleForTesting;

import com.lorrarix.util.AppLogicUtil;
import com.lorrarix.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Client of the binder protocol between SDK peers: this app and the voice core com.lorrarix.txz.
 * Every peer serves com.lorrarix.sdk.service.TXZService, whose binder is a {@link Stub}. A call is
 * sendInvoke(caller package, command, payload) and its result is the reply.
 *
 * Sends and invokes with a callback run in call order on one worker thread. While a peer is not
 * connected they wait in its queue, and the first use binds it. A callback never runs inside the
 * call that passed it: callers hold locks there that the callback takes as well.
 */
public final class RemoteInvoker {
    private static final String TAG = "RemoteInvoker";
    /** The service every peer serves, in its own package. */
    public static final String SERVICE_CLASS = "com.lorrarix.sdk.service.TXZService";
    private static final String CORE_PACKAGE = "com.lorrarix.txz";
    /** An invoke still waiting for its peer after this long gets a null response and isTimeout(). */
    private static final long INVOKE_TIMEOUT_MS = 10000;

    private static RemoteInvoker sInstance;

    public static synchronized RemoteInvoker getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteInvoker(null);
        }
        return sInstance;
    }

    /**
     * Replaces the instance by a fresh one, as a new process has, whose worker runs on the given
     * looper. Tests pass the main looper, so every hop runs when they idle it.
     */
    @VisibleForTesting
    public static synchronized void resetForTest(Looper workerLooper) {
        sInstance = new RemoteInvoker(workerLooper);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler worker;
    private final Map<String, Connection> connections = new HashMap<>();
    private final AtomicInteger nextTaskId = new AtomicInteger(1);
    private volatile boolean forceBackground = false;

    private RemoteInvoker(Looper workerLooper) {
        if (workerLooper == null) {
            HandlerThread thread = new HandlerThread("RemoteInvoker");
            thread.start();
            workerLooper = thread.getLooper();
        }
        worker = new Handler(workerLooper);
    }

    /**
     * Runs the runnable once, posted to the main thread, when pkg is connected: at once if it
     * already is, otherwise on the next connection, which this call starts.
     */
    public void registerConnectListener(String pkg, Runnable runnable) {
        Connection connection = connection(pkg);
        boolean connected;
        synchronized (connection) {
            connected = connection.remote != null;
            if (!connected) {
                connection.connectListeners.add(runnable);
            }
        }
        if (connected) {
            mainHandler.post(runnable);
        } else {
            connection.bind();
        }
    }

    public boolean isConnected(String pkg) {
        Connection connection = connection(pkg);
        synchronized (connection) {
            return connection.remote != null;
        }
    }

    public void send(String pkg, String cmd, byte[] data) {
        enqueue(pkg, new Call(cmd, data, null));
    }

    /**
     * Sends like {@link #send} and hands the reply to the callback on the worker thread.
     *
     * @return the task id, also given by the callback's getTaskId()
     */
    public int invoke(String pkg, String cmd, byte[] data, final InvokeCallback callback) {
        int taskId = nextTaskId.getAndIncrement();
        final Call call = new Call(cmd, data, callback);
        if (callback != null) {
            callback.taskId = taskId;
        }
        final Connection connection = enqueue(pkg, call);
        if (callback != null) {
            worker.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean waiting;
                    synchronized (connection) {
                        waiting = connection.queue.remove(call);
                    }
                    if (waiting) {
                        LogUtil.w(TAG, "invoke timeout: " + connection.pkg + " " + call.cmd);
                        deliver(callback, null);
                    }
                }
            }, INVOKE_TIMEOUT_MS);
        }
        return taskId;
    }

    /**
     * Synchronous call on the caller's thread.
     *
     * @return the reply, or null when pkg is not connected, the call failed or there was no reply
     */
    public InvokeResponse invoke(String pkg, String cmd, byte[] data) {
        Connection connection = connection(pkg);
        IRemote remote;
        synchronized (connection) {
            remote = connection.remote;
        }
        if (remote == null) {
            connection.bind();
            return null;
        }
        try {
            byte[] reply = remote.sendInvoke(myPackage(), cmd, data);
            return reply == null ? null : new InvokeResponse(reply);
        } catch (RemoteException | RuntimeException e) {
            LogUtil.e(TAG, "invoke " + pkg + " " + cmd + " failed", e);
            return null;
        }
    }

    /**
     * Synchronous call to the voice core; null as for {@link #invoke(String, String, byte[])}.
     */
    public byte[] requestCommand(String cmd, byte[] data) {
        InvokeResponse response = invoke(CORE_PACKAGE, cmd, data);
        return response == null ? null : response.data;
    }

    public void runOnWorker(Runnable runnable, long delayMs) {
        worker.postDelayed(runnable, delayMs);
    }

    /**
     * Later binds do not raise the peer to foreground priority.
     */
    public void setForceBackground(boolean force) {
        forceBackground = force;
    }

    /**
     * Pending invokes get a timeout and pending connect listeners are dropped. Connections are
     * kept, so a send that follows still reaches its peer.
     */
    public void exit() {
        List<Call> failed = new ArrayList<>();
        synchronized (connections) {
            for (Connection connection : connections.values()) {
                synchronized (connection) {
                    connection.connectListeners.clear();
                    for (Iterator<Call> it = connection.queue.iterator(); it.hasNext(); ) {
                        Call call = it.next();
                        if (call.callback != null) {
                            failed.add(call);
                            it.remove();
                        }
                    }
                }
            }
        }
        for (final Call call : failed) {
            worker.post(new Runnable() {
                @Override
                public void run() {
                    deliver(call.callback, null);
                }
            });
        }
    }

    /**
     * Opens a file from this app's own assets, or null.
     */
    public InputStream openLocalStream(String fileName) {
        Context context = AppLogicUtil.get();
        return context == null ? null : AssetsUtil.openAsset(context, fileName);
    }

    /**
     * Opens dir/fileName from the assets of the installed package pkg, or null.
     */
    public AssetsUtil.AssetsSource queryAssetSource(String pkg, String dir, String fileName) {
        Context context = AppLogicUtil.get();
        if (context == null) {
            return null;
        }
        String path = dir + "/" + fileName;
        InputStream data = AssetsUtil.openAssetFromServices(context, path, new ArrayList<>(Collections.singletonList(pkg)));
        if (data == null) {
            return null;
        }
        AssetsUtil.AssetsSource source = new AssetsUtil.AssetsSource(path);
        source.setData(data);
        return source;
    }

    private Connection connection(String pkg) {
        synchronized (connections) {
            Connection connection = connections.get(pkg);
            if (connection == null) {
                connection = new Connection(pkg);
                connections.put(pkg, connection);
            }
            return connection;
        }
    }

    private Connection enqueue(String pkg, Call call) {
        final Connection connection = connection(pkg);
        synchronized (connection) {
            connection.queue.add(call);
        }
        connection.bind();
        worker.post(new Runnable() {
            @Override
            public void run() {
                connection.drain();
            }
        });
        return connection;
    }

    private static String myPackage() {
        Context context = AppLogicUtil.get();
        return context == null ? null : context.getPackageName();
    }

    private static void deliver(InvokeCallback callback, InvokeResponse response) {
        callback.timeout = response == null;
        try {
            callback.onGetInvokeResponse(response);
        } catch (Throwable t) {
            LogUtil.e(TAG, "invoke callback failed", t);
        }
    }

    private static final class Call {
        final String cmd;
        final byte[] data;
        final InvokeCallback callback;

        Call(String cmd, byte[] data, InvokeCallback callback) {
            this.cmd = cmd;
            this.data = data;
            this.callback = callback;
        }
    }

    /**
     * The binding to one peer package, with its queue of calls waiting to be sent.
     */
    private final class Connection implements ServiceConnection, IBinder.DeathRecipient {
        final String pkg;
        final ArrayDeque<Call> queue = new ArrayDeque<>();
        final List<Runnable> connectListeners = new ArrayList<>();
        IRemote remote;
        Context boundContext;

        Connection(String pkg) {
            this.pkg = pkg;
        }

        /**
         * Binds the peer unless it is connected or a bind is under way.
         */
        void bind() {
            Context context = AppLogicUtil.get();
            synchronized (this) {
                if (remote != null || boundContext != null) {
                    return;
                }
                if (context == null) {
                    LogUtil.w(TAG, "cannot bind " + pkg + " before AppLogicUtil.init");
                    return;
                }
                boundContext = context;
            }
            Intent intent = new Intent().setComponent(new ComponentName(pkg, SERVICE_CLASS));
            int flags = Context.BIND_AUTO_CREATE | (forceBackground ? Context.BIND_NOT_FOREGROUND : 0);
            boolean bound = false;
            try {
                bound = context.bindService(intent, this, flags);
            } catch (SecurityException e) {
                LogUtil.e(TAG, "bind " + pkg + " refused", e);
            }
            if (!bound) {
                LogUtil.w(TAG, "cannot bind " + pkg);
                unbind();
            }
        }

        private void unbind() {
            Context context;
            synchronized (this) {
                context = boundContext;
                boundContext = null;
            }
            if (context != null) {
                try {
                    context.unbindService(this);
                } catch (IllegalArgumentException e) {
                    // was not bound
                }
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service == null) {
                // nothing serves pkg; the next use binds again
                LogUtil.w(TAG, "no binder from " + pkg);
                unbind();
                return;
            }
            try {
                service.linkToDeath(this, 0);
            } catch (RemoteException e) {
                LogUtil.w(TAG, pkg + " died while connecting");
                return;
            }
            List<Runnable> listeners;
            synchronized (this) {
                remote = Stub.asInterface(service);
                listeners = new ArrayList<>(connectListeners);
                connectListeners.clear();
            }
            LogUtil.d(TAG, "connected " + pkg);
            worker.post(new Runnable() {
                @Override
                public void run() {
                    drain();
                }
            });
            for (Runnable listener : listeners) {
                mainHandler.post(listener);
            }
        }

        /**
         * The binding stays: the system connects again when the peer's service is back.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.w(TAG, "disconnected " + pkg);
            synchronized (this) {
                remote = null;
            }
        }

        @Override
        public void binderDied() {
            onServiceDisconnected(null);
        }

        /**
         * Sends the queued calls in order, on the worker thread.
         */
        void drain() {
            while (true) {
                IRemote target;
                Call call;
                synchronized (this) {
                    target = remote;
                    if (target == null || queue.isEmpty()) {
                        return;
                    }
                    call = queue.poll();
                }
                InvokeResponse response = null;
                try {
                    response = new InvokeResponse(target.sendInvoke(myPackage(), call.cmd, call.data));
                } catch (RemoteException | RuntimeException e) {
                    LogUtil.e(TAG, "send " + pkg + " " + call.cmd + " failed", e);
                }
                if (call.callback != null) {
                    deliver(call.callback, response);
                }
            }
        }
    }

    public interface IRemote extends IInterface {
        byte[] sendInvoke(String appKey, String comm, byte[] param) throws RemoteException;
    }

    /**
     * The binder a peer serves; appKey is the caller's package.
     */
    public abstract static class Stub extends Binder implements IRemote {
        public static final String DESCRIPTOR = "app.assets.RemoteInvoker";
        static final int TRANSACTION_sendInvoke = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemote asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemote) {
                return (IRemote) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_sendInvoke) {
                data.enforceInterface(DESCRIPTOR);
                String appKey = data.readString();
                String comm = data.readString();
                byte[] param = data.createByteArray();
                byte[] result = sendInvoke(appKey, comm, param);
                reply.writeNoException();
                reply.writeByteArray(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemote {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public byte[] sendInvoke(String appKey, String comm, byte[] param) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appKey);
                    data.writeString(comm);
                    data.writeByteArray(param);
                    remote.transact(TRANSACTION_sendInvoke, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Gets the reply of an invoke; the response is null when it failed or timed out.
     */
    public abstract static class InvokeCallback {
        int taskId;
        boolean timeout;

        public int getTaskId() {
            return taskId;
        }

        public boolean isTimeout() {
            return timeout;
        }

        public abstract void onGetInvokeResponse(InvokeResponse resp);
    }

    /**
     * A reply; text replies are UTF-8.
     */
    public static class InvokeResponse {
        private final byte[] data;

        InvokeResponse(byte[] data) {
            this.data = data;
        }

        public String getString() {
            return data == null ? null : new String(data, StandardCharsets.UTF_8);
        }

        /**
         * Null when the reply is not a JSON array.
         */
        public JSONArray getJSONArray() {
            String text = getString();
            if (text == null) {
                return null;
            }
            try {
                return new JSONArray(text);
            } catch (JSONException e) {
                return null;
            }
        }

        /**
         * The reply as a decimal integer, or null.
         */
        public Integer result() {
            String text = getString();
            if (text == null) {
                return null;
            }
            try {
                return Integer.valueOf(text.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /**
         * The integer reply (a remote task id), or -1.
         */
        public int getData() {
            Integer result = result();
            return result == null ? -1 : result;
        }
    }
}
