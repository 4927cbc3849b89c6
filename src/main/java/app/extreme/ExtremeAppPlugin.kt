/*
 * Bridges a Flutter app to Android. It registers a shared method channel that this plugin handles
 * itself, plus a platform view factory and a second channel for the webview whose calls go to a
 * separate handler. Incoming calls are dispatched by method name in onMethodCall, and several of
 * them also answer back with channel.invokeMethod besides replying through result. Logs gathered
 * in pendingLogs before Flutter signals readiness are forwarded once "OnFlutterReady" arrives. The
 * advertising ID is fetched on a background thread at attach time and read later by
 * "GetADInfoParams".
 */
package app.extreme

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.annotation.NonNull
import androidx.lifecycle.ProcessLifecycleOwner

import app.extreme.ads.AdvertisingIdHolder
import app.extreme.handler.WebViewMethodHandler
import app.extreme.webview.WebViewFactory
import app.extreme.webview.WebViewHost

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import org.json.JSONObject

/** ExtremeAppPlugin */
class ExtremeAppPlugin : FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    companion object {
        /**
         * Being in the companion object, channel is shared by every instance and reachable without
         * one; reading it before onAttachedToEngine assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var channel: MethodChannel
        /**
         * Messages queued until Flutter sends "OnFlutterReady", which forwards each one in
         * insertion order as "FlutterPrintLog".
         */
        val pendingLogs = ArrayList<String>()
    }
    /**
     * Application context taken from the binding on attach; used to start activities and to look
     * up the notification service.
     */
    private var context: Context? = null

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = flutterPluginBinding.binaryMessenger
        channel = MethodChannel(messenger, "extremeapp_shared")
        channel.setMethodCallHandler(this)
        // register webview
        val instance = WebViewHost.get()
        flutterPluginBinding.platformViewRegistry.registerViewFactory(
            "extreme_webview", WebViewFactory()
        )
        instance.channel = MethodChannel(messenger, "extreme_webview")
        instance.channel.setMethodCallHandler(WebViewMethodHandler())
        context = flutterPluginBinding.applicationContext
        // The holder is created only once and then reused, so a later attach keeps the earlier
        // holder and starts another background update on it.
        if (AdvertisingIdHolder.instance == null) {
            AdvertisingIdHolder.instance = AdvertisingIdHolder()
        }
        // fetch the advertising id off the main thread
        Thread { AdvertisingIdHolder.instance!!.updateAdInfo(context) }.start()
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        Log.i("onMethodCall:::", "onMethodCall:::" + call.method)
        when (call.method) {
            "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
            "OnFlutterReady" -> {
                // Order matters: the start and ready events go first, then the backlog of logs,
                // then the reply to the caller.
                channel.invokeMethod("AppOnStart", null)
                channel.invokeMethod("OnNativeReady", null)
                for (log in pendingLogs) {
                    channel.invokeMethod("FlutterPrintLog", log)
                }
                // Clearing after the loop stops the same logs from being re-sent on a later
                // "OnFlutterReady".
                pendingLogs.clear()
                result.success(null)
            }
            "RegisterAppStatus" -> {
                // Observes the whole process lifecycle through AppStatusObserver, not a single
                // activity.
                ProcessLifecycleOwner.get().lifecycle.addObserver(AppStatusObserver)
                result.success(null)
            }
            "GetADInfoParams" -> {
                if (AdvertisingIdHolder.instance == null) {
                    AdvertisingIdHolder.instance = AdvertisingIdHolder()
                }
                val json = JSONObject()
                // gadId may be read before the thread started at attach time has updated it.
                json.put("advertisingId", AdvertisingIdHolder.instance!!.gadId)
                result.success(json.toString())
            }
            "OpenUrl" -> {
                // Expects a list whose first element is a map with a "url" key; non-list arguments
                // skip the launch but still succeed.
                val arguments = call.arguments as? List<*>
                if (arguments != null) {
                    val urlParams = arguments[0] as Map<*, *>
                    val url = urlParams.get("url").toString()
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // NEW_TASK is needed because startActivity is called on the application
                    // context, not on an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // succ stays false when no app can handle the URI; the outcome goes back to
                    // Flutter as an "OpenUrl" call, while result returns null either way.
                    var succ = false
                    try {
                        context?.startActivity(intent)
                        succ = true
                    } catch (e: ActivityNotFoundException) {
                        
                    }
                    val ret = JSONObject()
                    ret.put("url", url)
                    ret.put("success", succ)
                    channel.invokeMethod("OpenUrl", ret.toString())
                }
                result.success(null)
            }
            "clearBadger" -> {
                val notificationManager =
                    context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Removes every notification this app is currently showing.
                notificationManager.cancelAll()
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }


}
