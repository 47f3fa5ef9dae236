package session;

import android.view.View;

import androidx.annotation.Nullable;

import com.measurement.sdk.adsession.FriendlyObstructionPurpose;

/**
 * A measurement session for one ad: it tracks the ad view and its friendly obstructions from start
 * to finish. AdSessionImpl is the implementation.
 */
public abstract class AbstractAdSession {

    public abstract void start();

    public abstract void changeAdView(View adView);

    public abstract void addFriendlyObstruction(View friendlyObstruction, FriendlyObstructionPurpose purpose,
                                                @Nullable String reason);

    public abstract String getId();

    public abstract void finish();
}
