/*
 * Gets the telephony service from the given context and copies three of its network values into an
 * immutable ConnectionInfo, which toJson turns into the request body's carrier object.
 */
package device;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the mobile carrier for the request body.
 */
public class ConnectionSource {
    public static class ConnectionInfo {
        public final String carrierName;
        public final String countryIso;
        public final String operator;

        public ConnectionInfo(String carrierName, String countryIso, String operator) {
            this.carrierName = carrierName;
            this.countryIso = countryIso;
            this.operator = operator;
        }

        public JSONObject toJson() throws JSONException {
            // JSONObject.put with a null value removes the key instead of storing null, so a null
            // from telephony leaves that key out of the object.
            return new JSONObject().put("carrier_name", carrierName).put("iso_country_code", countryIso).put("operator", operator);
        }
    }

    /** Empty values without a telephony service. */
    public ConnectionInfo fetchInfo(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without telephony still yields a full object of empty strings, so callers need
        // no null check.
        if (telephony == null) return new ConnectionInfo("", "", "");
        return new ConnectionInfo(telephony.getNetworkOperatorName(), telephony.getNetworkCountryIso(), telephony.getNetworkOperator());
    }
}
