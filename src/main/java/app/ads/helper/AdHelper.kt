/*
 * Adapts the ad SDK's load callbacks so that each loaded interstitial or reward video shows at
 * once on the given activity. Only reward-video errors and closes reach an AdListener.
 */
package app.ads.helper

import android.app.Activity
import android.content.res.Resources
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

object AdConfig {
    /**
     * Read on every access from the system resources, so it is the device's density and not one
     * scaled by the app's own configuration.
     */
    val density: Float
        get() = Resources.getSystem().displayMetrics.density
}

interface AdListener {
    fun onAdError(message: String)
    fun onAdClose()
}

//插屏广告
class InteractionAdListener(private val activity: Activity) : TTAdNative.NativeExpressAdListener {
    override fun onNativeExpressAdLoad(ad: TTNativeExpressAd) {
        ad.showInteractionExpressAd(activity)
    }
}

//激励视频
class RewardVideoAdListener(private val adListener: AdListener, private val activity: Activity) : TTAdNative.RewardVideoAdListener {
    override fun onError(code: Int, message: String) {
        adListener.onAdError(message)
    }

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
        // The close listener is set before the video shows so that its close is not missed.
        ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdClose() {
                adListener.onAdClose()
            }
        })
        ad.showRewardVideoAd(activity)
    }
}
