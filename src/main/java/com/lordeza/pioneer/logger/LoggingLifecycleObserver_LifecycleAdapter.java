package com.lordeza.pioneer.logger;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LoggingLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {

    final LoggingLifecycleObserver receiver;

    LoggingLifecycleObserver_LifecycleAdapter(LoggingLifecycleObserver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                    MethodCallsLogger logger) {

        // Runs only on the catch-all dispatch, so log receives every lifecycle event exactly once.
        // With a logger, it must approve the call first; a null logger always runs it.
        if (onAny) {
            if ((logger == null || logger.approveCall("log", 4))) {
                receiver.log(owner, event);
            }
        }
    }
}
