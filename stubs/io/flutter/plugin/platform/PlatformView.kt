// Stand-in for Flutter's platform views.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View

/**
 * Flutter's also requires dispose().
 */
fun interface PlatformView { fun getView(): View? }

abstract class PlatformViewFactory { abstract fun create(context: Context, viewId: Int, args: Any?): PlatformView }
