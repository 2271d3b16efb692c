/*
 * Listens for network status changes through NetworkUtils, turns each change into a NetworkType
 * and passes it through a one-slot channel to a coroutine on the main thread. That coroutine shows
 * a confirm popup with a message for NetworkCode types and dismisses the popup for any other type.
 * startListenNetworkChange ties the whole setup to a lifecycle. At that lifecycle's ON_DESTROY,
 * onDestroy destroys the popup and unregisters the listener.
 */
package com.kepler.lib.network

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.coroutineScope
import com.lxj.xpopup.XPopup
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class NetworkTypeUtil : LifecycleObserver {

    /**
     * With capacity 1, offer drops a new type while an unread one is still buffered, so the
     * listener callback never suspends.
     */
    private val eventChannel = Channel<NetworkType>(1)

    private val networkListener = object : NetworkUtils.OnNetworkStatusChangedListener {
        override fun onDisconnected() {
            // A disconnect takes the same path as a connection with a null type, so forNetwork
            // handles both.
            onConnected(null)
        }

        override fun onConnected(networkType: NetworkUtils.NetworkType?) {
            // The cast makes Kotlin read the Java static field, not the nested class of that name.
            eventChannel.offer((NetworkType.Companion as NetworkType.Companion).forNetwork(networkType))
        }
    }

    private val dialogTitle by lazy { StringUtils.getString(R.string.network_dialog_title) }

    /**
     * The popup is kept as a Lazy holder so isInitialized can tell whether it was ever built. It
     * binds to whichever activity is on top when it is first used, and hides its cancel button so
     * only confirm shows.
     */
    private val popupViewHolder = lazy {
        XPopup.Builder(ActivityUtils.getTopActivity()).asConfirm(
            "", "",
            {}
        ).also {
            it.isHideCancel = true
        }
    }

    private val popupView by popupViewHolder


    fun startListenNetworkChange(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
        if (!NetworkUtils.isRegisteredNetworkStatusChangedListener(networkListener)) {
            // The current type is posted before registering, so the first state is shown, not only
            // later changes.
            networkListener.onConnected(NetworkUtils.getNetworkType())
            NetworkUtils.registerNetworkStatusChangedListener(networkListener)
            // Only the call that registers the listener starts the consumer, so repeated calls
            // just add the observer.
            lifecycle.coroutineScope.launchWhenStarted {
                launch(Dispatchers.Main) {
                    // Show the dialog for types that carry a message, hide it for the others
                    for (type in eventChannel) when (type) {
                        is NetworkType.NetworkCode ->
                            popupView.setTitleContent(dialogTitle, StringUtils.getString(type.code), "")
                                .show()
                        else -> if (popupViewHolder.isInitialized()) popupView.smartDismiss()
                    }
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun onDestroy() {
        // Checking first avoids building a popup only to destroy it.
        if (popupViewHolder.isInitialized()) {
            popupView.popupInfo.isDestroyOnDismiss = true
            popupView.destroy()
        }
        if (NetworkUtils.isRegisteredNetworkStatusChangedListener(networkListener)) {
            NetworkUtils.unregisterNetworkStatusChangedListener(networkListener)
        }
    }
}
