package pg;

import java.util.Random;

import app.monitor.DateUtils;
import fd.UpdateResponse;

/**
 * The show caps of one ad location (or one notice type) as the server set them, with the shows
 * counted against them; kept as JSON by ad.cache.AdCacheManager.
 * <ul>
 * <li>showUpperDayLimit: shows allowed per day (counted in totalShowCount, reset with a new day);</li>
 * <li>showUpperHourLimit: shows allowed in the hour window that starts at firstShowTime;</li>
 * <li>intervalTime: seconds that must pass after the last show (and after the last eCPM preload);</li>
 * <li>rate: the chance, in percent, that a show may happen;</li>
 * <li>nextTriggerTime (notices): the time in ms before which the notice is not shown.</li>
 * </ul>
 * A limit of zero or less sets no limit.
 */
public class CacheItem {
    public static final long HOUR_MILLIS = 60L * 60L * 1000L;
    private static final Random RANDOM = new Random();

    private UpdateResponse.LocationInfoEntity dataBean;
    private UpdateResponse.NoticeResponseEntity noticeResponse;
    private int yyyyMMdd;
    private long lastShowTime;
    private int totalShowCount;
    private long firstShowTime;
    private int hourShowConut;
    private long lastEcpmTime;

    /** True once the day this item was made on has passed. */
    public boolean isAfterDay() {
        return DateUtils.getTodayYyyyMmDd() > yyyyMMdd;
    }

    public boolean canShow() {
        long now = System.currentTimeMillis();
        if (noticeResponse != null && noticeResponse.getNextTriggerTime() > now) {
            return false;
        }
        if (dayLimit() > 0 && !isAfterDay() && totalShowCount >= dayLimit()) {
            return false;
        }
        if (hourLimit() > 0 && firstShowTime > 0 && now - firstShowTime <= HOUR_MILLIS
                && hourShowConut >= hourLimit()) {
            return false;
        }
        if (intervalMillis() > 0 && now - lastShowTime < intervalMillis()) {
            return false;
        }
        int rate = rate();
        return rate <= 0 || rate >= 100 || RANDOM.nextInt(100) < rate;
    }

    /**
     * An eCPM preload of the location is allowed while its day cap is not reached and the interval
     * has passed since the last one.
     */
    public boolean canPreloadEcpm() {
        if (dayLimit() > 0 && !isAfterDay() && totalShowCount >= dayLimit()) {
            return false;
        }
        return intervalMillis() <= 0 || System.currentTimeMillis() - lastEcpmTime >= intervalMillis();
    }

    private int dayLimit() {
        if (dataBean != null) {
            return dataBean.getShowUpperDayLimit();
        }
        return noticeResponse != null ? noticeResponse.getShowUpperDayLimit() : 0;
    }

    private int hourLimit() {
        if (dataBean != null) {
            return dataBean.getShowUpperHourLimit();
        }
        return noticeResponse != null ? noticeResponse.getShowUpperHourLimit() : 0;
    }

    private long intervalMillis() {
        if (dataBean != null) {
            return dataBean.getIntervalTime() * 1000L;
        }
        return noticeResponse != null ? noticeResponse.getIntervalTime() * 1000L : 0L;
    }

    private int rate() {
        if (dataBean != null) {
            return dataBean.getRate();
        }
        return noticeResponse != null ? noticeResponse.getRate() : 0;
    }

    public UpdateResponse.LocationInfoEntity getDataBean() {
        return dataBean;
    }

    public void setDataBean(UpdateResponse.LocationInfoEntity dataBean) {
        this.dataBean = dataBean;
    }

    public UpdateResponse.NoticeResponseEntity getNoticeResponse() {
        return noticeResponse;
    }

    public void setNoticeResponse(UpdateResponse.NoticeResponseEntity noticeResponse) {
        this.noticeResponse = noticeResponse;
    }

    public void setYyyyMMdd(int yyyyMMdd) {
        this.yyyyMMdd = yyyyMMdd;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public int getTotalShowCount() {
        return totalShowCount;
    }

    public void setTotalShowCount(int totalShowCount) {
        this.totalShowCount = totalShowCount;
    }

    public long getFirstShowTime() {
        return firstShowTime;
    }

    public void setFirstShowTime(long firstShowTime) {
        this.firstShowTime = firstShowTime;
    }

    public int getHourShowConut() {
        return hourShowConut;
    }

    public void setHourShowConut(int hourShowConut) {
        this.hourShowConut = hourShowConut;
    }

    public void setLastEcpmTime(long lastEcpmTime) {
        this.lastEcpmTime = lastEcpmTime;
    }
}
