// Stand-in for the ad SDK's exit-install callback (an outside ad service, not rebuilt).
package com.bytedance.sdk.openadsdk.downloadnew.core

interface ExitInstallListener {
    fun onExitInstall()
}
