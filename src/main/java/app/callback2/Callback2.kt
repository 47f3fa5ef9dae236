package app.callback2

import app.callback.BaseCallback

interface Callback2 : BaseCallback {
    fun onComplete()
}
