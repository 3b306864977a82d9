/*
 * Passes lifecycle events on to MyAppOpenManager. Only ON_START reaches it, as a call to onStart,
 * and only when no logger is given or the logger approves the call. Dispatches flagged onAny
 * return at once.
 */
package com.ixranix.Caller.Name.Talker.model;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyAppOpenManager_LifecycleAdapter implements GeneratedAdapter {
	final MyAppOpenManager receiver;

	MyAppOpenManager_LifecycleAdapter(MyAppOpenManager receiver) {
		this.receiver = receiver;
	}

	@Override
	public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
							MethodCallsLogger logger) {
		boolean hasLogger = logger != null;
		if (onAny) {
			return;
		}
		if (event == Lifecycle.Event.ON_START) {
			if (!hasLogger || logger.approveCall("onStart", 1)) {
				receiver.onStart();
			}
		}
	}
}
