/*
 * Robolectric tests that set up MainActivity and drive it through its WebView bridge, window
 * focus, back key and close button. JUnit makes a new instance for each test, so every test gets a
 * freshly set-up activity. Ads from the stub SDK are dialogs, so the tests read the dialog message
 * to tell which ad showed.
 */
package com.solvono.sougou

import android.os.Looper
import android.view.View.*
import android.webkit.WebView
import android.widget.Button
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import org.robolectric.shadows.ShadowDialog.getShownDialogs

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val webView = activity.findViewById<WebView>(R.id.webView)!!
    /**
     * The bridge is looked up by the name the activity registers it under. The cast fails if that
     * object is not a MainActivity.JsBridge.
     */
    private val bridge = shadowOf(webView).getJavascriptInterface("JiejiJs") as MainActivity.JsBridge

    private fun adMessage() = shadowOf(getLatestAlertDialog()).message

    private fun assertClosed() {
        assertTrue(activity.isFinishing)
        assertNull(webView.parent)
    }

    @Test fun launchLoadsHomeUrlWithBridge() {
        assertEquals(activity.homeUrl, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals("", bridge.getUserInfo())
    }

    @Test fun resumeShowsInterstitialAndBannerShowsNothing() {
        bridge.startBannerAd()
        // The only dialog is the interstitial shown during setup, so starting the banner ad added
        // none.
        assertEquals(1, getShownDialogs().size)
        assertEquals("YOUR_INTERACTION_AD_CODE_ID", adMessage())
    }

    @Test fun focusHidesSystemBars() {
        activity.onWindowFocusChanged(true)
        assertEquals(SYSTEM_UI_FLAG_LAYOUT_STABLE or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                SYSTEM_UI_FLAG_HIDE_NAVIGATION or SYSTEM_UI_FLAG_FULLSCREEN or SYSTEM_UI_FLAG_IMMERSIVE_STICKY, activity.window.decorView.systemUiVisibility)
    }

    @Test fun closeControlClosesPage() {
        activity.findViewById<Button>(R.id.close)!!.performClick()
        assertClosed()
    }

    @Test fun backClosesPage() {
        activity.onBackPressed()
        assertClosed()
    }

    @Test fun pageCloseClosesPage() {
        // The bridge is called from a non-main thread, as page JavaScript would call it. Idling
        // the main looper afterwards runs any close work posted there.
        Thread(bridge::close).apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        assertClosed()
    }

    @Test fun rewardVideoCallsPageWhenClosed() {
        bridge.startRewardVideoAd()
        assertEquals("YOUR_REWARD_VIDEO_AD_CODE_ID", adMessage())
        // The page is told nothing while the video still shows.
        assertEquals(activity.homeUrl, shadowOf(webView).lastLoadedUrl)
        getLatestAlertDialog().dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:rewardVideoClose()", shadowOf(webView).lastLoadedUrl)
    }
}
