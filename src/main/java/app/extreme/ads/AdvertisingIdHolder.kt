/*
 * Fetches the device advertising id and keeps it in a volatile field, so one thread can fill it
 * while others read it.
 */
package app.extreme.ads

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient

class AdvertisingIdHolder {
    companion object {
        var instance: AdvertisingIdHolder? = null
    }
    @Volatile var gadId = ""

    fun updateAdInfo(context: Context?) {
        try {
            // A null context makes the !! throw. That, like any failed lookup, is only logged, and
            // gadId keeps its previous value.
            gadId = AdvertisingIdClient.getAdvertisingIdInfo(context!!).id
        } catch (e: Exception) {
            Log.e("AdvertisingIdHolder", "updateAdInfo", e)
        }
    }
}
