package fd;

import java.util.List;

/**
 * The app's settings as the server answers a login (and an attribution upload): the user id the
 * server gives this device (empty until it has one), the app info, the ad locations and the
 * notices. Also serves the callers of model.UpdateResponse.
 */
public class UpdateResponse {
    public String userId;
    public AppInfoEntity appInfo;
    public List<LocationInfoEntity> locationInfoList;
    public List<NoticeResponseEntity> noticeResponseList;

    public static class AppInfoEntity {
        public boolean enAdjust;

        public boolean isEnAdjust() {
            return enAdjust;
        }
    }

    /** Show limits: per day, per hour window, the interval between shows and the show rate. */
    public static class ShowLimits {
        private int showUpperDayLimit;
        private int showUpperHourLimit;
        private long intervalTime;
        private int rate;

        public int getShowUpperDayLimit() {
            return showUpperDayLimit;
        }

        public void setShowUpperDayLimit(int showUpperDayLimit) {
            this.showUpperDayLimit = showUpperDayLimit;
        }

        public int getShowUpperHourLimit() {
            return showUpperHourLimit;
        }

        public void setShowUpperHourLimit(int showUpperHourLimit) {
            this.showUpperHourLimit = showUpperHourLimit;
        }

        public long getIntervalTime() {
            return intervalTime;
        }

        public void setIntervalTime(long intervalTime) {
            this.intervalTime = intervalTime;
        }

        public int getRate() {
            return rate;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }
    }

    /** One ad location and its show limits. */
    public static class LocationInfoEntity extends ShowLimits {
        private String adLocationCode;
        private String adLocationName;
        private boolean biddingSwitch;

        public String getAdLocationCode() {
            return adLocationCode;
        }

        public void setAdLocationCode(String adLocationCode) {
            this.adLocationCode = adLocationCode;
        }

        public String getAdLocationName() {
            return adLocationName;
        }

        public void setAdLocationName(String adLocationName) {
            this.adLocationName = adLocationName;
        }

        public boolean isBiddingSwitch() {
            return biddingSwitch;
        }
    }

    /** One notice (guide screen) and its show limits. */
    public static class NoticeResponseEntity extends ShowLimits {
        private String noticeType;
        private long nextTriggerTime;

        public String getNoticeType() {
            return noticeType;
        }

        public long getNextTriggerTime() {
            return nextTriggerTime;
        }

        public void setNextTriggerTime(long nextTriggerTime) {
            this.nextTriggerTime = nextTriggerTime;
        }
    }
}
