// Stand-in for Play services' advertising-id client (an ad service): a random id kept per install.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

object AdvertisingIdClient {
    class Info(val id: String)

    /**
     * Unlike Play services, this stub allows main-thread calls.
     */
    fun getAdvertisingIdInfo(context: Context): Info {
        val prefs = context.getSharedPreferences("advertising_id", 0)
        return Info(prefs.getString("id", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("id", it).commit() })
    }
}
