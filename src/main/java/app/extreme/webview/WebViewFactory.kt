/*
 * Creates a bare WebView for each Flutter platform view and stores it in the process-wide
 * WebViewHost, where WebViewMethodHandler looks it up. Each new view replaces the previous one, so
 * only the latest can be reached.
 */
package app.extreme.webview

import android.content.Context
import android.webkit.WebView
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

object WebViewHost {
    fun get() = this
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var channel: MethodChannel
    var webView: WebView? = null
}

class WebViewFactory : PlatformViewFactory() {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        val webView = WebView(context)
        WebViewHost.get().webView = webView
        return PlatformView { webView }
    }
}
