/*
 * Keeps one cache entry per ad location code or notice type, persists all entries as one JSON list
 * through MmkvFactory, and reloads them when the singleton is first created. canShow and
 * canPreload reach an entry through getCacheItem and then refreshEntries, which builds or
 * refreshes it from the session's location list. refreshEntries drops an entry once CacheItem
 * reports a new day, and runs a full location sync the first time it is called for an already
 * cached key. recordShow and markEcpmChanged stamp counters and times on an entry, then write the
 * whole map back. The two sync methods merge remote settings into existing entries, prune keys the
 * remote lists no longer contain, and set static flags once they have run.
 */
package ad.cache;

import app.config.SessionManager;

import app.devinfo.DeviceInfoStore;
import app.devinfo.ReportKeys;

import app.monitor.DateUtils;
import app.ad.JsonUtil;
import app.monitor.MmkvFactory;
import app.monitor.TimeGate;

import app.remote.RemoteConfigLoader;

import android.text.TextUtils;

import fd.UpdateResponse;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import ads.init.AdSdkManager;

import pg.CacheItem;

public class AdCacheManager {
    public static final String NOTICE_IMG = "notice_img";

    /**
     * One hour in milliseconds (3,600,000), the window recordShow uses for its hourly show count.
     */
    public static final int HOUR_MILLIS = 1000 * 60 * 60;
    /**
     * Whitelist checked by getCacheItem: a key not listed here yields null even when the map holds
     * an entry for it; initSlotTypes fills it before the first instance is built.
     */
    public static final List<String> SLOT_TYPES = new ArrayList<>();// 需要缓存数据的广告位

    /**
     * Map keys are ad location codes or notice types, and each value carries that entry's settings
     * plus its show counters; the map itself has no locking of its own.
     */
    public Map<String, CacheItem> entries = new HashMap<>();
    public static AdCacheManager instance;
    /**
     * Set in the finally block of syncLocationEntries; until then, each refreshEntries call for a
     * key already in the map triggers a full location sync.
     */
    public static boolean locationsSynced;// 是否已把广告位列表数据更新到缓存
    /**
     * Set at the end of syncNoticeEntries, also after a caught ConcurrentModificationException.
     */
    public static boolean noticesSynced; // 是否已把引导层列表数据更新到缓存
    /**
     * Holds the time of the most recent recorded show across all slots, written by recordShow.
     */
    public static long lastShowTime; // 最近展示的时间

    public static final String SPLASH = "splash";
    public static final String CLEAR_AFTER = "clearafter";
    public static final String RESULT_FEED_DRAW = "result_feed_draw";
    public static final String LOCKED_FULL_VIDEO = "locked_full_video";
    public static final String RANDOM = "random";
    public static final String BANNER = "banner";
    public static final String SCREEN_NATIVE = "screen_native";
    public static final String BANNER_HOME = "banner_home";
    public static final String ADVALUE = "advalue";
    public static final String WALLPAPER_PLAZA = "WallpaperPlaza";



    /**
     * Clearing first means a repeated call rebuilds the same ten keys without duplicates;
     * WALLPAPER_PLAZA is defined above but not added, so getCacheItem returns null for it.
     */
    public static void initSlotTypes() {
        // 加载所有广告位
        SLOT_TYPES.clear();

        SLOT_TYPES.add(SPLASH);
        SLOT_TYPES.add(CLEAR_AFTER);
        SLOT_TYPES.add(RESULT_FEED_DRAW);
        SLOT_TYPES.add(LOCKED_FULL_VIDEO);
        SLOT_TYPES.add(RANDOM);
        SLOT_TYPES.add(BANNER);
        SLOT_TYPES.add(BANNER_HOME);
        SLOT_TYPES.add(SCREEN_NATIVE);
        SLOT_TYPES.add(ADVALUE);
        SLOT_TYPES.add(NOTICE_IMG);

    }

    /**
     * The slot list is filled before construction and stored entries are loaded right after, so
     * the first caller already sees the persisted cache.
     */
    public synchronized static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    initSlotTypes();
                    instance = new AdCacheManager();
                    instance.loadFromStorage();
                }
            }
        }
        return instance;
    }

    /**
     * 获取对应key的缓存数据，如果缓存中没有该广告位，将对应的广告位数据添加到缓存中；
     * 如果缓存中已有，过期的删除后添加新的值，并与广告位列表同步
     */
    public CacheItem getCacheItem(String key) {
        // Goes through getInstance() so the shared singleton map is the one refreshed; a null map
        // means the session has no location list yet.
        Map<String, CacheItem> cacheItemMap = getInstance().refreshEntries(key);
        // Example: "banner" is whitelisted and present in the map, so its entry is returned; a key
        // outside SLOT_TYPES gets null even if a sync stored it.
        if (cacheItemMap != null && SLOT_TYPES != null && SLOT_TYPES.contains(key)) {
            if (cacheItemMap.containsKey(key)) {
                return cacheItemMap.get(key);
            }
        }
        return null;
    }

    /**
     * 刷新对应key的缓存数据并返回缓存表，广告位列表为空时返回null
     */
    public Map<String, CacheItem> refreshEntries(String key) {
        // The session's location list is the source of settings; when it is null or empty the
        // cache is left untouched and null is returned.
        List<UpdateResponse.LocationInfoEntity> locationInfos = SessionManager.getInstance().getLocationInfoList();
        if (locationInfos == null || locationInfos.size() == 0) {
            return null;
        }
        //如果key（广告位）没有在存储列表中则开始添加
        if (!entries.containsKey(key)) {
            // On first sight of a key, only remote rows with that exact code are added; if none
            // match, the returned map still lacks the key and getCacheItem returns null.
            addLocationEntries(key, locationInfos);
            return entries;
        }
        // A day rollover deletes the entry together with its counters, and updateLocationEntry
        // then recreates it from the remote row with today's date.
        if (removeExpired(key)) {
            updateLocationEntry(key, locationInfos);
        }
        if (!locationsSynced) {
            syncLocationEntries(locationInfos);
        }
        return entries;
    }

    /**
     * Each matching row replaces the previous item, so with duplicate codes the last row wins; new
     * items start with no show data and today's date.
     */
    public final void addLocationEntries(String key, List<UpdateResponse.LocationInfoEntity> locationInfos) {
        for (UpdateResponse.LocationInfoEntity locationInfo : locationInfos) {
            if (locationInfo == null) {
                continue;
            }
            if (key.equals(locationInfo.getAdLocationCode())) {
                CacheItem cacheItem = new CacheItem();
                cacheItem.setDataBean(locationInfo);
                cacheItem.setYyyyMMdd(DateUtils.getTodayYyyyMmDd());
                entries.put(key, cacheItem);
            }
        }
    }

    /**
     * 检查是否已经到新的一天，是则移除该缓存
     */
    public final boolean removeExpired(String key) {
        // Returns true only when it actually removed the entry, which tells refreshEntries to
        // rebuild it.
        if (!entries.containsKey(key)) {
            return false;
        }
        CacheItem cacheItem = entries.get(key);
        // An entry never shown (lastShowTime 0) is never treated as expired, whatever date it
        // carries.
        if (cacheItem == null || cacheItem.getLastShowTime() == 0) {
            return false;
        } else if (cacheItem.isAfterDay()) {
            entries.remove(key);
            return true;
        }
        return false;
    }

    /**
     * 从本地读取缓存数据，转换为list<cacheItem>后放入map缓存中
     */
    public final void loadFromStorage() {
        // The whole cache is stored under one key pair as a single JSON string; a missing or empty
        // value leaves the map empty.
        String slotPrefString = MmkvFactory.getString("5NQxG0SPkjMI2j", "znyI2gboszd01i");
        if (TextUtils.isEmpty(slotPrefString)) {
            return;
        }
        // The TypeToken gives Gson the element type, so the list holds CacheItem objects rather
        // than generic maps.
        List<CacheItem> cacheItemList = JsonUtil.getGson().fromJson(slotPrefString, new TypeToken<List<CacheItem>>() {
        }.getType());
        if (cacheItemList == null) {
            return;
        }
        // Keys are not stored, so they are rebuilt from each item: location items by location
        // code, notice items by notice type, and items with neither are skipped.
        for (CacheItem cacheItem : cacheItemList) {
            UpdateResponse.LocationInfoEntity dataBean = cacheItem.getDataBean();
            if (dataBean != null) {
                entries.put(dataBean.getAdLocationCode(), cacheItem);
            } else if (cacheItem.getNoticeResponse() != null) {
                String noticeType = cacheItem.getNoticeResponse().getNoticeType();
                entries.put(noticeType, cacheItem);
            }
        }
    }

    /**
     * 将所有缓存数据以json保存到本地
     */
    public final void saveToStorage() {
        // Only the values are written; loadFromStorage derives the keys again, using the same key
        // pair.
        MmkvFactory.putString("5NQxG0SPkjMI2j", "znyI2gboszd01i", JsonUtil.toJson(entries.values()));
    }

    /**
     * 检查该广告位当前是否可以展示
     */
    public boolean canShow(String key) {

        // The gates run in order and each one returns false early, so getCacheItem and its refresh
        // run only after all of them pass.
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        if (TextUtils.isEmpty(DeviceInfoStore.getUserId())) {
            return false;
        }

        // 检查是否为空表
        if (ReportKeys.isTableEmpty()) {
            return false;
        }

        // A reload is requested when AdSdkManager reports an empty user id, but this call still
        // goes on with whatever location data the session holds now.
        if (AdSdkManager.isUserIdEmpty()) {
            //配置没有更新成功的话重新拉取一次
            RemoteConfigLoader.getInstance().reload();
        }

        // Besides reading, this may create, refresh or trigger a full sync of the cache.
        CacheItem cacheItem = getCacheItem(key);

        if (cacheItem == null) {
            return false;
        }
        // The final decision is made by CacheItem from the entry's stored settings and counters.
        return cacheItem.canShow();
    }

    /**
     * 检查该广告位是否可以预加载ecpm
     */
    public boolean canPreload(String key) {
        // Same gates as canShow except that no config reload is requested.
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        if (TextUtils.isEmpty(DeviceInfoStore.getUserId())) {
            return false;
        }

        // 检查是否为空表
        if (ReportKeys.isTableEmpty()) {
            return false;
        }

        CacheItem cacheItem = getCacheItem(key);

        if (cacheItem == null) {
            return false;
        }
        // The decision is left to CacheItem.canPreloadEcpm for this entry.
        return cacheItem.canPreloadEcpm();
    }


    /**
     * 记录展示
     */
    public void recordShow(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        CacheItem cacheItem = getCacheItem(key);

        if (cacheItem == null) {
            return;
        }
        // TimeGate is keyed per slot with a 3000 ms window; when it refuses, nothing is counted or
        // saved for this call.
        if (!TimeGate.getInstance().canPass(key + "_changeShow", 3000)) {
            return;
        }
        long now = System.currentTimeMillis();
        cacheItem.setLastShowTime(now);
        int totalShowCount = cacheItem.getTotalShowCount();
        cacheItem.setTotalShowCount(totalShowCount + 1);
        long firstShowTime = cacheItem.getFirstShowTime();
        // Hourly window example: first show at 10:00 sets start and count 1; a show at 10:30 makes
        // count 2; a show at 11:00:01 is more than 3,600,000 ms later and restarts at 1, while
        // exactly one hour still counts in the old window.
        if (firstShowTime == 0) {
            cacheItem.setFirstShowTime(now);
            cacheItem.setHourShowConut(1);
        } else {
            long timeDiff = now - firstShowTime;
            if (timeDiff > HOUR_MILLIS) {
                cacheItem.setFirstShowTime(now);
                cacheItem.setHourShowConut(1);
            } else {
                cacheItem.setHourShowConut(cacheItem.getHourShowConut() + 1);
            }
        }
        lastShowTime = now;
        // Every recorded show rewrites the whole cache to storage.
        saveToStorage();
    }

    /**
     * 记录ecpm拉取广告位状态
     */
    public void markEcpmChanged(String locationCode) {

        if (TextUtils.isEmpty(locationCode)) {
            return;
        }

        CacheItem cacheItem = getCacheItem(locationCode);

        if (cacheItem == null) {
            return;
        }
        // Same per-key debounce as recordShow, with a 2000 ms window and its own TimeGate key.
        if (!TimeGate.getInstance().canPass(locationCode + "_changeEcpmLoacStatus", 2000)) {
            return;
        }
        cacheItem.setLastEcpmTime(System.currentTimeMillis());
        saveToStorage();
    }

    /**
     * Each notice gets a fresh item keyed by its notice type, replacing any existing item along
     * with its counters.
     */
    public final void addNoticeEntries(List<UpdateResponse.NoticeResponseEntity> noticeResponses) {
        for (UpdateResponse.NoticeResponseEntity noticeEntity : noticeResponses) {
            if (noticeEntity == null) {
                continue;
            }
            CacheItem cacheItem = new CacheItem();
            cacheItem.setNoticeResponse(noticeEntity);
            cacheItem.setYyyyMMdd(DateUtils.getTodayYyyyMmDd());
            String key = noticeEntity.getNoticeType();
            entries.put(key, cacheItem);
        }
    }

    /**
     * 增量修改广告位置缓存信息
     */
    public final void updateLocationEntry(String key, List<UpdateResponse.LocationInfoEntity> locationInfos) {
        // Only the first row whose code equals key is applied; the method returns right after, so
        // later duplicates are ignored.
        try {
            for (UpdateResponse.LocationInfoEntity remoteBean : locationInfos) {
                if (remoteBean == null) {
                    continue;
                }
                String locationCode = remoteBean.getAdLocationCode();
                if (locationCode.equals(key)) {

                    // A key mapped to null gets a fresh item, and a missing key gets a new one;
                    // both carry today's date.
                    if (entries.containsKey(locationCode)) {
                        CacheItem cacheItem = entries.get(locationCode);

                        if (cacheItem == null) {
                            cacheItem = new CacheItem();
                            cacheItem.setDataBean(remoteBean);
                            cacheItem.setYyyyMMdd(DateUtils.getTodayYyyyMmDd());
                        } else {
                            // Only limits, interval, rate, name and code are copied onto the
                            // stored bean, so the item's counters and date survive the update.
                            UpdateResponse.LocationInfoEntity localBean = cacheItem.getDataBean();
                            localBean.setShowUpperDayLimit(remoteBean.getShowUpperDayLimit());
                            localBean.setIntervalTime(remoteBean.getIntervalTime());
                            localBean.setRate(remoteBean.getRate());
                            localBean.setShowUpperHourLimit(remoteBean.getShowUpperHourLimit());
                            localBean.setAdLocationName(remoteBean.getAdLocationName());
                            localBean.setAdLocationCode(remoteBean.getAdLocationCode());
                            cacheItem.setDataBean(localBean);
                        }
                        entries.put(locationCode, cacheItem);
                    } else {
                        CacheItem cacheItem = new CacheItem();
                        cacheItem.setDataBean(remoteBean);
                        cacheItem.setYyyyMMdd(DateUtils.getTodayYyyyMmDd());
                        entries.put(locationCode, cacheItem);
                    }
                    return;
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 增量修改引导界面缓存信息
     */
    public final void updateNoticeEntry(String noticeType, List<UpdateResponse.NoticeResponseEntity> noticeResponses) {
        // Same pattern as updateLocationEntry, keyed by notice type, for the first matching notice
        // only.
        try {
            for (UpdateResponse.NoticeResponseEntity remoteBean : noticeResponses) {
                if (remoteBean == null) {
                    continue;
                }
                String noticeTypeKey = remoteBean.getNoticeType();
                if (noticeTypeKey.equals(noticeType)) {
                    if (entries.containsKey(noticeTypeKey)) {
                        CacheItem cacheItem = entries.get(noticeTypeKey);

                        if (cacheItem == null) {
                            cacheItem = new CacheItem();
                            cacheItem.setNoticeResponse(remoteBean);
                            cacheItem.setYyyyMMdd(DateUtils.getTodayYyyyMmDd());
                        } else {
                            // Copies limits, interval, rate and next trigger time onto the stored
                            // notice bean while keeping the item's counters.
                            UpdateResponse.NoticeResponseEntity localBean = cacheItem.getNoticeResponse();
                            localBean.setShowUpperDayLimit(remoteBean.getShowUpperDayLimit());
                            localBean.setIntervalTime(remoteBean.getIntervalTime());
                            localBean.setRate(remoteBean.getRate());
                            localBean.setShowUpperHourLimit(remoteBean.getShowUpperHourLimit());
                            localBean.setNextTriggerTime(remoteBean.getNextTriggerTime());
                            cacheItem.setNoticeResponse(localBean);
                        }
                        entries.put(noticeTypeKey, cacheItem);
                    } else {
                        CacheItem cacheItem = new CacheItem();
                        cacheItem.setNoticeResponse(remoteBean);
                        cacheItem.setYyyyMMdd(DateUtils.getTodayYyyyMmDd());
                        entries.put(noticeTypeKey, cacheItem);
                    }
                    return;
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置引导层广告数据，并删除不在引导层和广告位列表中的缓存
     */
    public final void syncNoticeEntries(List<UpdateResponse.NoticeResponseEntity> noticeResponses) {
        try {
            // Collects every key to keep: all non-null notice types first, then every current
            // location code.
            List<String> remoteNoticeTypes = new ArrayList<>();
            for (UpdateResponse.NoticeResponseEntity remoteBean : noticeResponses) {
                if (remoteBean == null) {
                    continue;
                }
                String remoteKey = remoteBean.getNoticeType();
                remoteNoticeTypes.add(remoteKey);
                if (entries.containsKey(remoteKey)) {
                    CacheItem cacheItem = entries.get(remoteKey);

                    if (cacheItem == null) {
                        cacheItem = new CacheItem();
                        cacheItem.setNoticeResponse(remoteBean);
                        cacheItem.setYyyyMMdd(DateUtils.getTodayYyyyMmDd());
                    } else {
                        UpdateResponse.NoticeResponseEntity localBean = cacheItem.getNoticeResponse();
                        localBean.setShowUpperDayLimit(remoteBean.getShowUpperDayLimit());
                        localBean.setIntervalTime(remoteBean.getIntervalTime());
                        localBean.setRate(remoteBean.getRate());
                        localBean.setShowUpperHourLimit(remoteBean.getShowUpperHourLimit());
                        localBean.setNextTriggerTime(remoteBean.getNextTriggerTime());
                        cacheItem.setNoticeResponse(localBean);
                    }
                    entries.put(remoteKey, cacheItem);
                } else {
                    CacheItem cacheItem = new CacheItem();
                    cacheItem.setNoticeResponse(remoteBean);
                    cacheItem.setYyyyMMdd(DateUtils.getTodayYyyyMmDd());
                    entries.put(remoteKey, cacheItem);
                }
            }


            // Location codes join the keep list so that pruning here leaves ad slot entries alone.
            List<UpdateResponse.LocationInfoEntity> locationInfos = SessionManager.getInstance().getLocationInfoList();
            if (locationInfos != null && locationInfos.size() > 0) {
                for (UpdateResponse.LocationInfoEntity locationInfo : locationInfos) {
                    remoteNoticeTypes.add(locationInfo.getAdLocationCode());
                }
            }

            // Iterator.remove is used because removing through the map while iterating its key set
            // would throw ConcurrentModificationException.
            Iterator<String> keys = entries.keySet().iterator();
            while (keys.hasNext()) {
                if (!remoteNoticeTypes.contains(keys.next())) {
                    keys.remove();
                }
            }
            // The merged and pruned map is persisted before noticesSynced is set.
            saveToStorage();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        // Placed outside the try, so the flag is set even when the sync stopped on an exception.
        noticesSynced = true;
    }

    /**
     * 同步广告位缓存信息，并删除不在广告位列表中的缓存
     */
    public final void syncLocationEntries(List<UpdateResponse.LocationInfoEntity> locationInfos) {
        try {
            // Codes of all non-null remote rows, used afterwards to decide which keys to keep.
            List<String> remoteLocationCodes = new ArrayList<>();
            for (UpdateResponse.LocationInfoEntity remoteBean : locationInfos) {
                if (remoteBean == null) {
                    continue;
                }
                String locationCode = remoteBean.getAdLocationCode();
                remoteLocationCodes.add(locationCode);
                if (entries.containsKey(locationCode)) {
                    CacheItem cacheItem = entries.get(locationCode);

                    if (cacheItem == null) {
                        cacheItem = new CacheItem();
                        cacheItem.setDataBean(remoteBean);
                        cacheItem.setYyyyMMdd(DateUtils.getTodayYyyyMmDd());
                    } else {
                        // Matches updateLocationEntry: remote settings are copied onto the stored
                        // bean, keeping counters and date.
                        UpdateResponse.LocationInfoEntity localBean = cacheItem.getDataBean();
                        localBean.setShowUpperDayLimit(remoteBean.getShowUpperDayLimit());
                        localBean.setIntervalTime(remoteBean.getIntervalTime());
                        localBean.setRate(remoteBean.getRate());
                        localBean.setShowUpperHourLimit(remoteBean.getShowUpperHourLimit());
                        localBean.setAdLocationName(remoteBean.getAdLocationName());
                        localBean.setAdLocationCode(remoteBean.getAdLocationCode());
                        cacheItem.setDataBean(localBean);
                    }
                    entries.put(locationCode, cacheItem);
                } else {
                    CacheItem cacheItem = new CacheItem();
                    cacheItem.setDataBean(remoteBean);
                    cacheItem.setYyyyMMdd(DateUtils.getTodayYyyyMmDd());
                    entries.put(locationCode, cacheItem);
                }
            }

            // Any key not in the remote location list is removed, except notice-type keys, which
            // syncNoticeEntries keeps in step with the notice list.
            Iterator<String> keys = entries.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                CacheItem cacheItem = entries.get(key);
                // Example: keys {banner, splash, noticeA}, remote codes {banner}; splash has no
                // notice response and is removed, while banner and noticeA stay.
                if (!remoteLocationCodes.contains(key) && (cacheItem == null || cacheItem.getNoticeResponse() == null)) {
                    keys.remove();
                }
            }
            saveToStorage();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        } finally {
            // In finally, so even a failed sync marks locations as synced and refreshEntries does
            // not run it again.
            locationsSynced = true;
        }
    }

}
