package show

import ads.listener.AdLoadListener
import ads.substyle.SubStyleLoader
import xn.ConfigRequest

/**
 * Hands a sub-style list request (`AdSdkManager.loadSubStyles`) to a [SubStyleLoader].
 */
object AdShowDispatcher {
    fun show(config: ConfigRequest, listener: AdLoadListener?) {
        SubStyleLoader().load(config, listener)
    }
}
