/*
 * Starts a service and binds to it, then notifies a listener once the connection reports
 * connected; unbindAndStop undoes both steps. Subclasses choose the service through
 * getServiceClass.
 */
package cn.zenrevik.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class BaseServiceConnection implements ServiceConnection {
	public static interface OnBoundListener {
		void onBound();
	}
	/**
	 * Static, so every instance shares it and a later bind replaces the listener of an earlier
	 * one.
	 */
	private static OnBoundListener boundListener;

	public enum State {
		NoConnection, Connected
	}

	public BaseServiceConnection() {
		State state = State.NoConnection;
	}

	protected abstract Class<? extends BaseService> getServiceClass();

	public void startAndBind(Context context) {
		Intent serviceIntent = new Intent(context, getServiceClass());
		context.startService(serviceIntent);
		// Starting before binding keeps the service running after an unbind, until stopService is
		// called.
		context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
	}
	
	public void bind(Context context, OnBoundListener listener) {
		boundListener = listener;
		startAndBind(context);
	}

	public void unbindAndStop(Context context) {
		// Unbinding a connection that is not bound throws; the exception is caught so the service
		// is still stopped.
		try {
			context.unbindService(this);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		context.stopService(new Intent(context, getServiceClass()));
		// Clearing the listener stops a later onServiceConnected from notifying it.
		boundListener = null;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		State state = State.Connected;
		// Read into a local once, so a concurrent clear cannot null it between the check and the
		// call.
		OnBoundListener listener = boundListener;
		if(listener != null){
			listener.onBound();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		State state = State.NoConnection;
	}
}
