package codec;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The protocol's encoding of request bodies and of the data field of replies: UTF-8 URL
 * encoding. Also serves the callers of encoding.UrlEncoder.
 */
public class UrlEncoder {

    /** Null gives "". */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** Null gives null; text that is not validly encoded gives "". */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
