/*
 * A plain holder filled from the ad server's reply and read by the loaders. No method copies
 * anything, so each getter returns the stored list or map itself, and a change made through it
 * reaches this object. Unset object fields stay null, unset numbers 0 and unset flags false.
 */
package xk;

import java.util.List;
import java.util.Map;

import xn.AdRequest;

/**
 * The ad sources of a location as the ad server sends them (also `admodel.`, `adsource.`,
 * `source.` and `config.AdSourceInfo`): the source list and the location's targeting.
 */
public class AdSourceInfo {
    private List<SourceInfoListBean> sourceInfoList;
    /**
     * The location's targeting, kept apart from each source's own target.
     */
    private Map<String, String> target;

    public List<SourceInfoListBean> getSourceInfoList() {
        return sourceInfoList;
    }

    public void setSourceInfoList(List<SourceInfoListBean> sourceInfoList) {
        this.sourceInfoList = sourceInfoList;
    }

    public Map<String, String> getTarget() {
        return target;
    }

    public void setTarget(Map<String, String> target) {
        this.target = target;
    }

    /** One ad source: a platform's placement (codeId) of some ad type, with its price. */
    public static class SourceInfoListBean {
        /**
         * WebApiAdLoader sends this as sourceId.
         */
        private String id;
        /**
         * WebApiAdLoader sends this as codeId, and the tests list groups by it.
         */
        private String codeId;
        /**
         * The platform name, such as TopOn or tt_pangle in the tests.
         */
        private String platformType;
        /**
         * The ad type, which the tests give as BANNER, FEED_DRAW, FEED_NATIVE or SPLASH;
         * WebApiAdLoader sends it as sourceType.
         */
        private String sourceType;
        /**
         * WebApiAdLoader sends this as adLocationCode.
         */
        private String adLocationCode;
        /** Sources with the same value are requested together, as one waterfall group. */
        private String concurrentParam;
        /**
         * The price as text, such as "2.50", unlike the numeric networkEcpm.
         */
        private String ecpm;
        /** The price the network reports for this source. */
        private double networkEcpm;
        private boolean isBidding;
        private boolean isPreload;
        /**
         * Stays 0 when no size is given, as does the height.
         */
        private int requireAdWidth;
        private int requireAdHeight;
        private Map<String, String> target;
        /** The request this source is loaded for (set by the loaders, never sent). */
        private transient AdRequest xzAdReqSettingModel;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCodeId() {
            return codeId;
        }

        public void setCodeId(String codeId) {
            this.codeId = codeId;
        }

        public String getPlatformType() {
            return platformType;
        }

        public void setPlatformType(String platformType) {
            this.platformType = platformType;
        }

        public String getSourceType() {
            return sourceType;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public String getAdLocationCode() {
            return adLocationCode;
        }

        public void setAdLocationCode(String adLocationCode) {
            this.adLocationCode = adLocationCode;
        }

        public String getConcurrentParam() {
            return concurrentParam;
        }

        public void setConcurrentParam(String concurrentParam) {
            this.concurrentParam = concurrentParam;
        }

        public String getEcpm() {
            return ecpm;
        }

        public void setEcpm(String ecpm) {
            this.ecpm = ecpm;
        }

        public double getNetworkEcpm() {
            return networkEcpm;
        }

        public void setNetworkEcpm(double networkEcpm) {
            this.networkEcpm = networkEcpm;
        }

        public boolean isBidding() {
            return isBidding;
        }

        /**
         * The getter and setter follow the JavaBeans form for a boolean, so the bean property is
         * named bidding, not isBidding.
         */
        public void setBidding(boolean bidding) {
            isBidding = bidding;
        }

        public boolean isPreload() {
            return isPreload;
        }

        public void setPreload(boolean preload) {
            isPreload = preload;
        }

        public int getRequireAdWidth() {
            return requireAdWidth;
        }

        public void setRequireAdWidth(int requireAdWidth) {
            this.requireAdWidth = requireAdWidth;
        }

        public int getRequireAdHeight() {
            return requireAdHeight;
        }

        public void setRequireAdHeight(int requireAdHeight) {
            this.requireAdHeight = requireAdHeight;
        }

        /**
         * Per-source targeting; the tests give each source a map of strategyId to its codeId.
         */
        public Map<String, String> getTarget() {
            return target;
        }

        public void setTarget(Map<String, String> target) {
            this.target = target;
        }

        /**
         * May be null; WebApiAdLoader then sends null webApiInfors and commonInfo rather than
         * failing.
         */
        public AdRequest getXzAdReqSettingModel() {
            return xzAdReqSettingModel;
        }

        public void setXzAdReqSettingModel(AdRequest xzAdReqSettingModel) {
            this.xzAdReqSettingModel = xzAdReqSettingModel;
        }
    }
}
