/*
 * Treats null, an empty string, or the text "null" in any letter case as empty.
 */
package app.monitor;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmptyOrNullString(String data) {
        if (TextUtils.isEmpty(data)) {
            return true;
        } else {
            if (data.equalsIgnoreCase("null")) {
                return true;
            }
        }
        return false;
    }
}
