package adinit

import adconfig.AdRuntime
import adcore.AdService
import android.app.Application
import com.kwad.sdk.api.KsAdSDK

/**
 * Starts the ad layer: takes the app's AdService as the source of placements and slot ids, sets
 * the shipped default ad config from it and starts the networks' SDKs.
 */
object AdInit {
    @JvmField
    var configSource: AdService? = null

    @JvmStatic
    fun init(application: Application, service: AdService) {
        configSource = service
        AdRuntime.useDefaults(service)
        KsAdSDK.init(application)
        service.checkRepeatInstall(true)
    }
}
