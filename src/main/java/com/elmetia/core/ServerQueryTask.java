package com.elmetia.core;

import com.elmetia.core.api.ApiRequest;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;

/**
 * A polling task that asks the server one API call each refresh interval and handles its answer.
 */
abstract class ServerQueryTask extends PollingTask {

    /** The call to make. */
    protected abstract ApiRequest request();

    /** The success object of the call's answer. */
    protected abstract void onAnswer(Object answer);

    @Override
    protected long getIntervalMillis() {
        return KtConfig.refreshInterval;
    }

    /**
     * The next turn is scheduled as the call goes out, so a start while it is on its way finds it
     * pending and does not query twice.
     */
    @Override
    protected void query() {
        scheduleNext();
        request().send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                if (ok) {
                    onAnswer(success);
                }
            }
        });
    }

    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }
}
