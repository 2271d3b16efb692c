/*
 * Extends the web activity base with app startup work. After the inherited onCreate has built the
 * page, it schedules periodic update checks through ApkUpdaterUtil and asks it to show update
 * dialogs on this activity. It then starts network change listening tied to this activity's
 * Lifecycle.
 */
package com.kepler.common;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.kepler.lib.apk.updater.ApkUpdaterUtil;
import com.kepler.lib.network.NetworkTypeUtil;
import com.kepler.module.ui.home.BaseWebActivity;


public abstract class KeplerBaseActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApkUpdaterUtil.INSTANCE.schedulePeriodicCheck();
        ApkUpdaterUtil.INSTANCE.showUpdateDialogs(this);

        // 开启网络监听(传入lifecycle)

        NetworkTypeUtil networkTypeUtil = new NetworkTypeUtil();
        Lifecycle lifecycle = getLifecycle();
        networkTypeUtil.startListenNetworkChange(lifecycle);
    }

}
