/*
 * Callback reporting either a loaded ad or an error message.
 */
package ads.listener

import app.model.AdStyleKeys

/**
 * 广告加载器加载接口
 */

interface AdLoadListener {

    fun onLoaded(ad: AdStyleKeys)

    fun onError(error: String)
}
