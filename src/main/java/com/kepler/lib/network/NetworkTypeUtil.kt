package com.kepler.lib.network

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.coroutineScope
import c.f.a.e_2
import com.blankj.utilcode.util.c0
import com.blankj.utilcode.util.r
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.x0

class NetworkTypeUtil : LifecycleObserver {

    /**
     * Capacity 1 with offer: while one event waits unread, later ones are dropped, and the network
     * callback never blocks.
     */
    private val eventChannel = Channel<NetworkType>(1)

    private val networkListener = object : r.c_2 {
        override fun a() {
            b(null)
        }

        override fun b(networkType: r.b_2?) {
            eventChannel.offer(NetworkType.of(networkType))
        }
    }

    private val channelName by lazy { c0.b(R.string.network_dialog_title) }

    /**
     * Held as a Lazy, not only a delegate, so isInitialized() can be checked without building the
     * popup.
     */
    private val popupViewHolder = lazy {
        e_2.a(com.blankj.utilcode.util.a.a()).a(
            "", "",
            {}
        ).also {
            it.L = true
        }
    }

    private val popupView by popupViewHolder


    fun startListenNetworkChange(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
        if (!r.d(networkListener)) {
            // Pushed before registering, so the collector finds a first event already in the empty
            // channel.
            networkListener.b(r.b())
            r.e(networkListener)
            lifecycle.coroutineScope.e {
                launch(x0.c()) {
                    // Show the dialog for types that carry a message, hide it for the others
                    for (type in eventChannel) when (type) {
                        is NetworkType.NetworkCode ->
                            popupView.Q(channelName, c0.b(type.code), "")
                                .I()
                        else -> if (popupViewHolder.isInitialized()) popupView.K()
                    }
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    internal fun onDestroy() {
        // As in the collector, a popup that was never shown is not created just to close it.
        if (popupViewHolder.isInitialized()) {
            popupView.b_5.J = true
            popupView.q()
        }
        if (r.d(networkListener)) {
            r.f(networkListener)
        }
    }
}
