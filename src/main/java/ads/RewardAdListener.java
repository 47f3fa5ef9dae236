package ads;

import app.callback.BaseEvent;

/**
 * Adds no members to BaseEvent; it only gives the type its own name.
 */
public interface RewardAdListener extends BaseEvent {
}
