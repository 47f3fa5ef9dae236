/*
 * Keeps boolean gate keepers in a two-level concurrent map, keyed by app id and then by name.
 * Every method defaults the app id to FeatureGate.getDefaultAppId(). Single writes go through
 * putGateKeeper, and setGateKeepers replaces an app's whole map. Reads of a missing app or name
 * yield null or the caller's default.
 */
package gatekeeper

import app.feature.FeatureGate
import java.util.concurrent.ConcurrentHashMap

class GateKeeperRegistry {
    @JvmField
    val gateKeepersByApp = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    fun putGateKeeper(appId: String = FeatureGate.getDefaultAppId(), gateKeeper: GateKeeper) {
        // The inner map is only allocated when the app is absent, and putIfAbsent keeps a map
        // created concurrently by another thread from being overwritten.
        if (!gateKeepersByApp.containsKey(appId)) {
            gateKeepersByApp.putIfAbsent(appId, ConcurrentHashMap())
        }
        // An existing entry with the same name is replaced.
        gateKeepersByApp[appId]?.put(gateKeeper.getNameValue(), gateKeeper)
    }

    /**
     * 获取一个应用下的所有 GateKeeper
     */
    fun getGateKeepers(appId: String = FeatureGate.getDefaultAppId()): List<GateKeeper>? {
        val gateKeeperConcurrentHashMap = gateKeepersByApp[appId]
        // The values are copied, so later registry writes do not change the returned list; an
        // unknown app gives null.
        return gateKeeperConcurrentHashMap?.let { ArrayList(it.values) }
    }

    fun setGateKeepers(appId: String = FeatureGate.getDefaultAppId(), gateKeeperList: List<GateKeeper>) {
        val newGateKeepers = ConcurrentHashMap<String, GateKeeper>()
        for (gk in gateKeeperList) {
            // With duplicate names in the list, the last one wins.
            newGateKeepers[gk.getNameValue()] = gk
        }
        // The complete map is swapped in with one assignment, so readers see either the old set or
        // the new one, never a partly built map.
        gateKeepersByApp[appId] = newGateKeepers
    }

    /**
     * 根据 app id + gate keeper name 返回 GateKeeper
     */
    fun findGateKeeper(appId: String = FeatureGate.getDefaultAppId(), name: String): GateKeeper? {
        val appGateKeepers = gateKeepersByApp[appId]
        return appGateKeepers?.get(name)
    }

    fun getGateKeeperValue(appId: String = FeatureGate.getDefaultAppId(), name: String, defaultValue: Boolean): Boolean {
        val gk = findGateKeeper(appId, name)
        return if (gk != null) {
            gk.isValue()
        } else defaultValue
    }

    /**
     * 删除一个 app 下的所有 GateKeeper
     */
    fun removeApp(appId: String = FeatureGate.getDefaultAppId()) {
        gateKeepersByApp.remove(appId)
    }

    /**
     * 设置或更新一个 app 下的一个 Gatekeeper, 其它的 Gatekeeper 不变
     */
    fun setGateKeeper(appId: String = FeatureGate.getDefaultAppId(), name: String, value: Boolean) {
        putGateKeeper(appId, GateKeeper(name, value))
    }
}
