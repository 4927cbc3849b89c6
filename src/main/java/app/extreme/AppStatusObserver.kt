/*
 * Forwards the process lifecycle's start and stop to Flutter as argument-less AppOnStart and
 * AppOnStop calls on the plugin's channel.
 */
package app.extreme

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

object AppStatusObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) = ExtremeAppPlugin.channel.invokeMethod("AppOnStart", null)
    override fun onStop(owner: LifecycleOwner) = ExtremeAppPlugin.channel.invokeMethod("AppOnStop", null)
}
