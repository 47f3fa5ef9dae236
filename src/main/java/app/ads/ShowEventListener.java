/*
 * Receives the ad host's reply to a show request made for one location: a success is only logged,
 * while a failure becomes a tracked event.
 */
package app.ads;

import com.chartboost_helium.sdk.Libraries.CBLogging;
import com.chartboost_helium.sdk.Model.CBError;

import org.json.JSONObject;

import tracking.Tracker;

/**
 * The reply to a show event: logged, and tracked when it failed.
 */
public class ShowEventListener implements Request.Callback {
    private final AdUnitManager manager;
    private final String location;

    public ShowEventListener(AdUnitManager manager, String location) {
        this.manager = manager;
        this.location = location;
    }

    @Override
    public void onSuccess(Request request, JSONObject response) {
        CBLogging.OooO00o("ShowEventListener", "show recorded for " + location);
    }

    @Override
    public void onError(Request request, CBError error) {
        // The tracked event is named show_request_error and carries the error's OooO0O0() value,
        // the manager's ad type name and the location.
        Tracker.track(new com.chartboost_helium.sdk.Tracking.OooO0O0_2("show_request_error", error.OooO0O0(), manager.adTypeTraits.name, location));
    }
}
