package app.ad;

import java.math.BigDecimal;

/**
 * DecimalUtil
 */
public class DecimalUtil {
    /**
     * 格式化小数不足的位数补0<br>
     * @param str 需要格式化的数
     * @param scale 小数位数
     * @return 格式化后的数
     */
    public static String roundToScale(String str, int scale) {
        // A negative scale becomes 0; for example ("2.5", -1) gives "3" and ("1.2", 3) gives
        // "1.200".
        if(scale<0){
            scale=0;
        }
        BigDecimal data = new BigDecimal(str);
        return data.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }
}
