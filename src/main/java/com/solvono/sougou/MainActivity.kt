/*
 * Hosts a full-screen WebView that loads a fixed game page and links it to the ad SDK. onCreate
 * sets up the window and the WebView, registers a JavaScript bridge and a close button, then loads
 * homeUrl. onResume asks for an interstitial express ad each time the activity returns to the
 * foreground. The back, close-button and page-close paths detach the WebView from its parent and
 * destroy it before leaving. The reward-video flow reports back by running rewardVideoClose() in
 * the page.
 */
package com.solvono.sougou

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.ads.helper.AdConfig
import app.ads.helper.AdListener
import app.ads.helper.InteractionAdListener
import app.ads.helper.RewardVideoAdListener
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.downloadnew.core.ExitInstallListener
import kotlinx.android.synthetic.main.activity_main.*

@SuppressLint("SetJavaScriptEnabled")
class MainActivity : AppCompatActivity() {

    // Lets the ad SDK show its install dialog first. If it shows one, teardown and back navigation
    // wait for onExitInstall; otherwise they run at once.
    override fun onBackPressed() {

        var manager = TTAdSdk.getAdManager()

        //用户进行返回时调用
        if (!manager.tryShowInstallDialogWhenExit(this, object : ExitInstallListener {
                override fun onExitInstall() {
                    // Detaching first leaves no destroyed view inside the layout.
                    if(webView!=null){
                        (webView.parent as ViewGroup).removeView(webView)
                        webView.destroy()
                    }
                    // Hands the event to the dispatcher, whose fallback does the default back
                    // handling.
                    onBackPressedDispatcher.onBackPressed()
                }
            })) {
            if(webView!=null){
                (webView.parent as ViewGroup).removeView(webView)
                webView.destroy()
            }
            onBackPressedDispatcher.onBackPressed()
        }
    }

    // Start page, read only once when onCreate calls loadUrl, so a later change has no effect on
    // the running page.
    var homeUrl = "http://h5.gameportal.example/205/jssj/games"

    override fun onResume() {
        super.onResume()

        //插屏广告
        val dm = resources.displayMetrics
        val adWidth = dm.widthPixels

        // The ad size is given in density units. For example, a 1080-pixel-wide screen with
        // AdConfig.density 3 gives 360.
        val expressViewWidth = adWidth / AdConfig.density
        val expressViewHeight = 0f

        // This runs on every resume, so each return to the activity requests a new interstitial.
        // InteractionAdListener receives the result.
        val adSlot = AdSlot.Builder().setCodeId("YOUR_INTERACTION_AD_CODE_ID").setAdCount(1).setExpressViewAcceptedSize(
            expressViewWidth, expressViewHeight
        ).build()
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(this)
        mTTAdNative.loadInteractionExpressAd(adSlot, InteractionAdListener(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // From Lollipop on, the window draws its own system-bar backgrounds instead of translucent
        // bars. Older versions only get translucent status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        } else {
            this.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) //设置状态栏透明
            this.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }

        setContentView(R.layout.activity_main)

        // Setting a WebViewClient keeps link navigation inside this WebView.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
        val jsBridge = JsBridge()
        // Page script calls the bridge as JiejiJs. Its methods run on a WebView background thread,
        // so the ones that touch views post their work with runOnUiThread.
        webView.addJavascriptInterface(jsBridge,"JiejiJs")
        val wSet: WebSettings = webView.getSettings()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wSet.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        }
        wSet.javaScriptEnabled = true
        wSet.useWideViewPort = true
        wSet.loadWithOverviewMode = true
        wSet.setSupportZoom(true) // 支持缩放
        wSet.setBuiltInZoomControls(true) // 设置内置的缩放控件。
        wSet.setDisplayZoomControls(true) // 显示原生的缩放控件
        // A cached copy is used whenever one exists, even if stale. The network is used only on a
        // cache miss.
        wSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        wSet.setAllowFileAccess(true) // 允许访问文件
        wSet.setJavaScriptCanOpenWindowsAutomatically(true)
        wSet.loadsImagesAutomatically = true
        wSet.defaultTextEncodingName = "utf-8" //设置编码格式 
        // 缓存数据到本地的LocalStorage中
        wSet.setDomStorageEnabled(true)
        //缓存数据库
        wSet.setDatabaseEnabled(true)
        wSet.setAppCacheEnabled(true)

        // The button does the same teardown as back, then finishes without the install-dialog
        // check.
        close.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if(webView!=null){
                    (webView.parent as ViewGroup).removeView(webView)
                    webView.destroy()
                }
                finish()
            }
        })

        // Loaded last so the bridge and settings are in place before any page script runs.
        webView.loadUrl(homeUrl)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Re-applied on each gain of focus so the bars hide again after another window has had
        // focus.
        if (hasFocus) {
            val decorView: View = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView.systemUiVisibility = option
        }
    }

    inner class JsBridge{
        @JavascriptInterface
        fun close(){
            runOnUiThread {
                if(webView!=null){
                    (webView.parent as ViewGroup).removeView(webView)
                    webView.destroy()
                }
                finish()
            }
        }

        @JavascriptInterface
        fun getUserInfo():String {
            return ""
        }

        @JavascriptInterface
        fun startBannerAd(){
            runOnUiThread(EmptyRunnable)
        }

        @JavascriptInterface
        fun startRewardVideoAd(){
            runOnUiThread(object :Runnable{
                override fun run() {
                    val activity = this@MainActivity

                    // Both error and close end in rewardVideoClose(), so the page resumes the same
                    // way whether or not the video played.
                    var mAdListener : AdListener = object: AdListener {
                        override fun onAdError(message: String) {
                            onAdClose()
                        }

                        override fun onAdClose() {
                            // Calls the page's global rewardVideoClose function, which the page
                            // must define.
                            webView.loadUrl("javascript:rewardVideoClose()")
                        }

                    }

                    // Each request creates a new ad native and asks for one ad with a fixed
                    // 1080x1920 image size. RewardVideoAdListener wraps mAdListener.
                    TTAdSdk.getAdManager().createAdNative(activity)
                        .loadRewardVideoAd(
                            AdSlot.Builder()
                                .setCodeId("YOUR_REWARD_VIDEO_AD_CODE_ID") //广告id
                                .setAdCount(1)
                                .setImageAcceptedSize(1080, 1920)
                                .build(), RewardVideoAdListener(mAdListener,activity)
                        )
                }
            })
        }

    }

    // Shared do-nothing Runnable posted by startBannerAd.
    private object EmptyRunnable : Runnable {
        override fun run() {

        }
    }
}
