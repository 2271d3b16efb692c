// Stands in for the Alibaba push SDK's MessageReceiver: takes a broadcast "com.alibaba.sdk.android.push.RECEIVE" (extras title, summary, optional type "message") to the callbacks
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("message".equals(intent.getStringExtra("type"))) {
            // Always a new empty message, whatever the broadcast carries; the SDK builds it from
            // the pushed payload.
            onMessage(context, new CPushMessage());
            return;
        }
        Map<String, String> extraMap = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) for (String key : extras.keySet()) {
            if (!key.equals("title") && !key.equals("summary")) extraMap.put(key, String.valueOf(extras.get(key)));
        }
        onNotification(context, intent.getStringExtra("title"), intent.getStringExtra("summary"), extraMap);
    }

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}
