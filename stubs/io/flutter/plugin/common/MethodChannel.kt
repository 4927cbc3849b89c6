// Stand-in for Flutter's method channels.
package io.flutter.plugin.common

import io.flutter.embedding.engine.plugins.Engine

class MethodCall(val method: String, val arguments: Any?)

class MethodChannel(val messenger: Engine, val name: String) {
    interface MethodCallHandler { fun onMethodCall(call: MethodCall, result: Result) }

    class Result {
        var answer: String? = null
        fun success(result: Any?) { answer = "success $result" }
        /**
         * Drops the message and details, which Flutter passes on to Dart.
         */
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error $errorCode" }
        fun notImplemented() { answer = "notImplemented" }
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) { messenger.handlers[name] = handler }
    fun invokeMethod(method: String, arguments: Any?) { messenger.sent += "$method $arguments" }
}
