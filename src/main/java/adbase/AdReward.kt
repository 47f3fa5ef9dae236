package adbase

import bidding.BiddingAdData

/**
 * A loaded feed-draw (feed template) ad (also `bs.AdReward`); the same platform wrappers serve
 * splash loads.
 */
abstract class AdReward : BiddingAdData()
