package ads.events

interface AdDismissListener {
    /**
     * bonusItem may be null; onClose does nothing unless overridden.
     */
    fun onReward(bonusItem: String?)
    fun onClose() {}
}
