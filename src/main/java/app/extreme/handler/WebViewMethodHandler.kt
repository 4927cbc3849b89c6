/*
 * Answers Flutter's loadUrl calls by loading the string argument into the WebView that
 * WebViewFactory created last. It replies NO_VIEW when no view exists yet. The method name is
 * checked first, so other methods get notImplemented even without a view.
 */
package app.extreme.handler

import app.extreme.webview.WebViewHost
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class WebViewMethodHandler : MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: Result) {
        val webView = WebViewHost.get().webView
        when {
            call.method != "loadUrl" -> result.notImplemented()
            webView == null -> result.error("NO_VIEW", null, null)
            else -> {
                webView.loadUrl(call.arguments as String)
                result.success(null)
            }
        }
    }
}
