/*
 * Named boolean flag; both getters simply return the stored fields.
 */
package gatekeeper

data class GateKeeper(@JvmField val name: String, @JvmField val value: Boolean) {
    fun isValue(): Boolean {
        return value
    }

    fun getNameValue(): String {
        return name
    }
}
