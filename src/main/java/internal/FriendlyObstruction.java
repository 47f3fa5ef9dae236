package internal;

import android.view.View;

import com.measurement.sdk.adsession.FriendlyObstructionPurpose;

import weakref.ViewRef;

/**
 * A view over the ad that is part of it (close button, controls), with its purpose and reason.
 */
public final class FriendlyObstruction {
    public final ViewRef viewRef;
    public final FriendlyObstructionPurpose purpose;
    public final String reason;

    public FriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String reason) {
        this.viewRef = new ViewRef(view);
        this.purpose = purpose;
        this.reason = reason;
    }

    public ViewRef getViewRef() {
        return viewRef;
    }
}
