package app.ad;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unicode解析工具类
 */
public class UnicodeUtil {
    /**
     * Unicode 解码
     * 如:\u767e\u5ea6 解码成  百度
     *
     * @param content 解码内容
     * @return 解析后的内容
     */
    public static String unescapeUnicode(String content) {
        // Null or empty input returns "" rather than null.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            Pattern pattern = Pattern.compile("(\\\\u([0-9a-fA-F]{4}))");
            Matcher matcher = pattern.matcher(content);
            char ch;
            while (matcher.find()) {
                String group_2 = matcher.group(2);
                String group_1 = matcher.group(1);
                if (group_1 != null && group_2 != null) {
                    ch = (char) Integer.parseInt(group_2, 16);
                    // The matcher still scans the original string, so a repeated escape is found
                    // again but has already been replaced everywhere.
                    content = content.replace(group_1, ch + "");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return content;
    }

}
