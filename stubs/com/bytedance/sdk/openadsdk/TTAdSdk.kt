// Stand-in for the ad SDK: no ad network is reached. Each ad is a dialog naming its slot's code id;
// dismissing it closes the ad. No download waits to be installed, so no install dialog shows on exit.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.app.AlertDialog
import com.bytedance.sdk.openadsdk.downloadnew.core.ExitInstallListener

object TTAdSdk {
    fun getAdManager() = TTAdManager()
}

class TTAdManager {
    fun tryShowInstallDialogWhenExit(activity: Activity, listener: ExitInstallListener) = false
    fun createAdNative(activity: Activity) = TTAdNative()
}

class AdSlot(val codeId: String) {
    class Builder {
        private var codeId = ""
        fun setCodeId(codeId: String) = apply { this.codeId = codeId }
        fun setAdCount(count: Int) = this
        fun setExpressViewAcceptedSize(width: Float, height: Float) = this
        fun setImageAcceptedSize(width: Int, height: Int) = this
        fun build() = AdSlot(codeId)
    }
}

class TTAdNative {
    interface NativeExpressAdListener {
        fun onNativeExpressAdLoad(ad: TTNativeExpressAd)
    }

    interface RewardVideoAdListener {
        fun onError(code: Int, message: String)
        fun onRewardVideoAdLoad(ad: TTRewardVideoAd)
    }

    /**
     * The listener is called synchronously inside this call, while the real SDK calls back later,
     * after its request completes.
     */
    fun loadInteractionExpressAd(slot: AdSlot, listener: NativeExpressAdListener) =
        listener.onNativeExpressAdLoad(TTNativeExpressAd(slot.codeId))

    fun loadRewardVideoAd(slot: AdSlot, listener: RewardVideoAdListener) =
        if (slot.codeId.isEmpty()) listener.onError(-1, "no code id") else listener.onRewardVideoAdLoad(TTRewardVideoAd(slot.codeId))
}

private fun show(activity: Activity, codeId: String, onClose: () -> Unit) {
    AlertDialog.Builder(activity).setMessage(codeId).setOnDismissListener { onClose() }.show()
}

class TTNativeExpressAd(private val codeId: String) {
    fun showInteractionExpressAd(activity: Activity) = show(activity, codeId) {}
}

class TTRewardVideoAd(private val codeId: String) {
    interface RewardAdInteractionListener {
        fun onAdClose()
    }

    private var listener: RewardAdInteractionListener? = null
    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener) { this.listener = listener }
    fun showRewardVideoAd(activity: Activity) = show(activity, codeId) { listener?.onAdClose() }
}
