/*
 * Forwards each call on a dynamic proxy to the wrapped target through reflection, substituting an
 * empty argument array when the proxy passes null.
 */
package app.adrequest

import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class ProxyInvocationHandler(private val target: Any) : InvocationHandler {
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
        return method?.invoke(target, *(args ?: emptyArray<Any>()))
    }
}
