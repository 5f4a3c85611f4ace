package service;

import android.os.IBinder;

/** The bound health data service: transactions go to its binder. */
public final class HealthBinderProxy implements HealthBinder {
    public final IBinder remote;

    public HealthBinderProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
