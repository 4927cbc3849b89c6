// Stand-in for the Flutter engine; Engine is its side.
package io.flutter.embedding.engine.plugins

import android.content.Context
import io.flutter.plugin.common.*
import io.flutter.plugin.common.MethodChannel.*
import io.flutter.plugin.platform.*

interface FlutterPlugin {
    fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding)
    fun onDetachedFromEngine(binding: FlutterPluginBinding)
    typealias FlutterPluginBinding = Engine
}

class Engine(val applicationContext: Context) {
    val binaryMessenger = this
    val platformViewRegistry = this
    val handlers = HashMap<String, MethodCallHandler?>()
    val factories = HashMap<String, PlatformViewFactory>()
    val sent = ArrayList<String>()

    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory) { factories[viewTypeId] = factory }

    /**
     * Returns the answer synchronously, whereas Flutter delivers replies asynchronously.
     */
    fun call(channel: String, method: String, arguments: Any? = null) = Result().apply {
        handlers[channel]?.onMethodCall(MethodCall(method, arguments), this) ?: notImplemented()
    }.answer
}
