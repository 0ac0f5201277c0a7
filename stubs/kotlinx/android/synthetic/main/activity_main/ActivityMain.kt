// Stand-in for Kotlin Android Extensions' synthetic views (the plugin ends at Kotlin 1.7). Like its
// cache, each view is found once per activity and kept, even after it leaves its parent.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.solvono.sougou.R
import java.util.WeakHashMap

private val cache = WeakHashMap<Activity, HashMap<Int, View>>()

private fun Activity.view(id: Int) = cache.getOrPut(this) { HashMap() }.getOrPut(id) { findViewById(id)!! }

val Activity.webView get() = view(R.id.webView) as WebView
val Activity.close get() = view(R.id.close)
