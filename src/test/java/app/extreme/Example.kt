/*
 * Runs the plugin under Robolectric against the Engine class, which records every message native
 * code sends to Flutter. App attaches a new plugin and waits for the advertising id before each
 * test. Example replays channel calls taken from system properties and prints the answers, sent
 * messages and WebView URLs. ExtremeAppPluginTest asserts the replies and sent messages for each
 * channel method.
 */
package app.extreme

import android.app.*
import android.content.*
import android.os.*
import android.webkit.WebView
import androidx.lifecycle.ProcessLifecycleOwner
import app.extreme.ads.AdvertisingIdHolder
import app.extreme.webview.WebViewHost
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.flutter.embedding.engine.plugins.Engine
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.yaml.snakeyaml.Yaml

// The app around the plugin, shared by the Example and the tests.
@RunWith(RobolectricTestRunner::class)
abstract class App {
    val app = RuntimeEnvironment.getApplication()
    val engine = Engine(app)

    init {
        // Runs ProcessLifecycleOwner's internal init by reflection, since it is not public, so
        // process start and stop follow this application's activities.
        ProcessLifecycleOwner::class.java.getMethod("init\$lifecycle_process_release", Context::class.java).invoke(null, app)
        // Cleared so that the wait below cannot pass on a holder left by an earlier test. If
        // attaching sets none, instance!! throws.
        AdvertisingIdHolder.instance = null
        ExtremeAppPlugin().onAttachedToEngine(engine)
        // Checks up to 1000 times and sleeps 10 ms while gadId keeps its initial value, so the
        // wait lasts at most about 10 seconds. After that, setup goes on regardless.
        repeat(1000) { if (AdvertisingIdHolder.instance!!.gadId == "") Thread.sleep(10) }
    }

    fun openAndCloseApp() {
        Robolectric.buildActivity(Activity::class.java).setup().close()
        // Runs the queued tasks, delayed ones included, so lifecycle callbacks posted after the
        // activity closes reach observers before anything is asserted.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks()
    }
}

class Example : App() {
    @Test fun run() {
        System.getProperty("logs")?.let { ExtremeAppPlugin.pendingLogs += it.split(",") }
        val views = engine.factories.values.map { it.create(app, 0, null).getView() as WebView }
        for (call in Yaml().load<List<List<*>>>(System.getProperty("calls", "[]")))
            println("$call -> " + engine.call(call[0] as String, call[1] as String, call.getOrNull(2)))
        openAndCloseApp()
        println("Sent to Flutter: ${engine.sent}\nViews show: ${views.map { it.url }}")
    }
}

class ExtremeAppPluginTest : App() {
    private fun call(method: String, arguments: Any? = null) = engine.call("extremeapp_shared", method, arguments)

    @Test fun answersUntilDetached() {
        assertEquals("success Android 15", call("getPlatformVersion"))
        assertEquals("notImplemented", call("unknown"))
        // Engine.call answers notImplemented when the channel's handler is null or missing, and
        // the last assertion relies on that.
        ExtremeAppPlugin().onDetachedFromEngine(engine)
        assertEquals("notImplemented", call("getPlatformVersion"))
    }

    @Test fun onFlutterReady() {
        ExtremeAppPlugin.pendingLogs += listOf("a", "b")
        // Logs queued beforehand appear only once, after the first ready pair. The second call
        // sends only the pair.
        repeat(2) { assertEquals("success null", call("OnFlutterReady")) }
        val ready = "AppOnStart null, OnNativeReady null"
        assertEquals("[$ready, FlutterPrintLog a, FlutterPrintLog b, $ready]", "${engine.sent}")
    }

    @Test fun registerAppStatus() {
        assertEquals("success null", call("RegisterAppStatus"))
        openAndCloseApp()
        assertEquals("[AppOnStart null, AppOnStop null]", "${engine.sent}")
    }

    @Test fun getADInfoParams() {
        val id = AdvertisingIdClient.getAdvertisingIdInfo(app).id
        assertEquals("success {\"advertisingId\":\"$id\"}", call("GetADInfoParams"))
    }

    @Test fun openUrl() {
        call("OpenUrl", listOf(mapOf("url" to "https://a.b")))
        assertEquals("https://a.b", shadowOf(app).nextStartedActivity.dataString)
        // Makes startActivity throw when no activity resolves the intent, so the next OpenUrl
        // reports success false.
        shadowOf(app).checkActivities(true) // no app takes a VIEW now
        call("OpenUrl", listOf(mapOf("url" to "https://a.b")))
        assertEquals("success null", call("OpenUrl", "https://a.b"))
        val open = """OpenUrl {"url":"https:\/\/a.b","success":"""
        assertEquals("[${open}true}, ${open}false}]", "${engine.sent}")
    }

    @Test fun clearBadger() {
        val notifications = app.getSystemService(NotificationManager::class.java)!!
        notifications.notify(1, Notification())
        assertEquals("success null", call("clearBadger"))
        assertEquals(0, shadowOf(notifications).size())
    }

    @Test fun extremeWebView() {
        // WebViewHost outlives each test, so a view left by an earlier test is dropped first.
        WebViewHost.webView = null
        val web = "extreme_webview"
        assertEquals("error NO_VIEW", engine.call(web, "loadUrl", "https://a.b"))
        val view = engine.factories.getValue(web).create(app, 0, null).getView() as WebView
        assertEquals("success null", engine.call(web, "loadUrl", "https://a.b"))
        assertEquals("https://a.b", view.url)
    }
}
