/*
 * Caches device and app identifiers in static fields of AppConstants.AppInfo, backed by one MMKV
 * store opened through getMmkv. Getters return the in-memory field when it is non-empty. Otherwise
 * they read the stored value, often with a live default from ReportKeys or NetworkInfo as
 * fallback, and copy it into the field. Setters and save methods write both the field and the
 * store, and several write only when nothing is held yet, so the first value wins. saveAll runs
 * the save steps in one pass, and computeSign hashes the user id, app id, time and android id
 * together.
 */
package app.devinfo;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.Locale;
import java.util.UUID;

import app.net.AppConstants;

import app.monitor.MmkvFactory;
import app.monitor.StringUtils;

import app.config.SessionManager;

public class DeviceInfoStore {

	/**
	 * The store is read only while the cached field is empty. Because the default is concatenated
	 * with "", a null default becomes the string "null" and is cached like any other value.
	 */
	public static String getAndroidId(){
		if(TextUtils.isEmpty(AppConstants.AppInfo.androidId)){
			MMKV mmkv = getMmkv();
			// Returning early leaves the field empty, so a later call retries the store instead of
			// keeping a blank result.
			if(mmkv==null){
				return "";
			}
			AppConstants.AppInfo.androidId=mmkv.getString("androidId", ReportKeys.getDefaultAndroidId()+"");
		}
		return AppConstants.AppInfo.androidId;
	}
	/**
	 * Every method here treats a null store as no storage: getters return "" and writers skip the
	 * write.
	 */
	public static MMKV getMmkv() {
		return MmkvFactory.getMmkv("Koo4fZ8bO2vrW+");
	}

	/**
	 * Builds userId (if any), app id, genTime and androidId into one string, uppercases it and
	 * hashes it. For example, "u1", "7", 100 and "ab" give "U17100AB" before md5. Any exception
	 * yields "".
	 */
	public static String computeSign(long genTime,String androidId){
		String result="";
		try {
			StringBuilder sb=new StringBuilder();
			String userId = getUserId();
			if(!StringUtils.isEmptyOrNullString(userId)){
				// The first getUserId call cached any non-empty value, so this second lookup
				// returns the same string.
				sb.append(getUserId());
			}
			sb.append(AppConstants.AppInfo.appId).append(genTime).append(androidId);
			result=ReportKeys.md5(sb.toString().toUpperCase());
		}catch (Exception ignored){
		}
		return result;
	}

	/**
	 * Unlike getAndroidId, the default here is not concatenated with "", so a null default is
	 * passed straight to getString.
	 */
	public static String getChannel() {
		if(!TextUtils.isEmpty(AppConstants.AppInfo.channel)){
			return AppConstants.AppInfo.channel;
		}
		MMKV mmkv = getMmkv();
		if(mmkv==null){
			return "";
		}
		AppConstants.AppInfo.channel = mmkv.getString("channel", ReportKeys.getDefaultChannel());
		return AppConstants.AppInfo.channel;
	}

	/**
	 * With no default, an empty stored value leaves the field empty, so the store is read on every
	 * call until setGoogleId supplies a value.
	 */
	public static String getGoogleId(){
		if(TextUtils.isEmpty(AppConstants.AppInfo.googleId)){
			MMKV mmkv = getMmkv();
			if(mmkv==null){
				return "";
			}
			AppConstants.AppInfo.googleId=mmkv.getString("googleId", "");
		}
		return AppConstants.AppInfo.googleId;
	}

	public static String getRootState(){
		if(TextUtils.isEmpty(AppConstants.AppInfo.rootState)){
			MMKV mmkv = getMmkv();
			if(mmkv==null){
				return "";
			}
			AppConstants.AppInfo.rootState=mmkv.getString("isRoot",""+ ReportKeys.isRooted());
		}
		return AppConstants.AppInfo.rootState;
	}

	/**
	 * This value is never cached in memory, so each call reads the store. It reflects the language
	 * saved by the last saveLanguage.
	 */
	public static String getLanguage(){
		MMKV mmkv = getMmkv();
		if(mmkv==null){
			return "";
		}
		return mmkv.getString("language", ReportKeys.getDefaultLanguage()+"");
	}

	public static String getMac(){
		if(TextUtils.isEmpty(AppConstants.AppInfo.mac)){
			MMKV mmkv = getMmkv();
			if(mmkv==null){
				return "";
			}
			AppConstants.AppInfo.mac=mmkv.getString("mac", NetworkInfo.getMacAddress()+"");
		}
		return AppConstants.AppInfo.mac;
	}

	public static String getOsRom(){
		if(!TextUtils.isEmpty(AppConstants.AppInfo.osRom)){
			return AppConstants.AppInfo.osRom;
		}
		MMKV mmkv = getMmkv();
		if(mmkv==null){
			return "";
		}
		AppConstants.AppInfo.osRom = mmkv.getString("osRom", "");
		return AppConstants.AppInfo.osRom;
	}

	/**
	 * Only a non-empty stored value is cached. Until refreshSessionId runs, this returns "" every
	 * time.
	 */
	public static String getSessionId() {
		if(!TextUtils.isEmpty(AppConstants.AppInfo.sessionId)){
			return AppConstants.AppInfo.sessionId;
		}
		MMKV mmkv = getMmkv();
		if(mmkv==null){
			return "";
		}
		String sessionId = mmkv.getString("sessionId", "");
		if(!TextUtils.isEmpty(sessionId)){
			AppConstants.AppInfo.sessionId=sessionId;
		}
		return sessionId;
	}

	public static String getUserId() {
		if(!TextUtils.isEmpty(AppConstants.AppInfo.userId)){
			return AppConstants.AppInfo.userId;
		}
		MMKV mmkv = getMmkv();
		if(mmkv==null){
			return "";
		}
		String userId = mmkv.getString("userId", "");
		if(!TextUtils.isEmpty(userId)){
			AppConstants.AppInfo.userId=userId;
		}
		return userId;
	}

	public static String getSmId() {
		if(!TextUtils.isEmpty(AppConstants.AppInfo.smId)){
			return AppConstants.AppInfo.smId;
		}
		MMKV mmkv = getMmkv();
		if(mmkv==null){
			return "";
		}
		AppConstants.AppInfo.smId = mmkv.getString("smId", "");
		return AppConstants.AppInfo.smId;
	}

	public static String getVersionCode(){
		if(TextUtils.isEmpty(AppConstants.AppInfo.versionCode)){
			MMKV mmkv = getMmkv();
			if(mmkv==null){
				return "";
			}
			AppConstants.AppInfo.versionCode=mmkv.getString("vc",ReportKeys.getDefaultVersionCode()+"");
		}
		return AppConstants.AppInfo.versionCode;
	}

	public static String getVersionName(){
		if(TextUtils.isEmpty(AppConstants.AppInfo.versionName)){
			MMKV mmkv = getMmkv();
			if(mmkv==null){
				return "";
			}
			AppConstants.AppInfo.versionName=mmkv.getString("vn", ReportKeys.getDefaultVersionName());
		}
		return AppConstants.AppInfo.versionName;
	}

	/**
	 * Unlike the write-once setters, this overwrites unconditionally. The memory field changes
	 * even when the store is unavailable.
	 */
	public static void setUserId(String userId){
		AppConstants.AppInfo.userId=userId;
		MMKV mmkv = getMmkv();
		if(mmkv==null){
			return;
		}
		SharedPreferences.Editor edit = mmkv.edit();
		edit.putString("userId", userId);
		edit.apply();
	}

	public static void saveMac(){
		// getMac may already fill the field from the store or from NetworkInfo. The MAC is fetched
		// again and persisted only when that still leaves it empty.
		if(!TextUtils.isEmpty(getMac())){
			return;
		}
		String macAddress = NetworkInfo.getMacAddress();
		AppConstants.AppInfo.mac= TextUtils.isEmpty(macAddress)?"":macAddress;
		MMKV mmkv = getMmkv();
		if(mmkv==null){
			return;
		}
		SharedPreferences.Editor edit = mmkv.edit();
		edit.putString("mac", AppConstants.AppInfo.mac);
		edit.apply();
	}

	/**
	 * Joins ROM name and version with no separator, e.g. "Name" and "1.2" give "Name1.2". With no
	 * ROM info it stores "". The field is set only when the store exists.
	 */
	public static void saveOsRom() {
		if(!TextUtils.isEmpty(getOsRom())){
			return;
		}
		DeviceFeatures.RomInfo romInfo = DeviceFeatures.getRomInfo();
		String romName="";
		String romVersion="";
		if(romInfo!=null){
			romName=romInfo.getRomName();
			romVersion=romInfo.getRomVersion();
		}
		String format = String.format(Locale.US, "%s%s", romName, romVersion);
		MMKV mmkv = getMmkv();
		if(mmkv==null){
			return;
		}
		SharedPreferences.Editor edit = mmkv.edit();
		AppConstants.AppInfo.osRom=format;
		edit.putString("osRom", format);
		edit.apply();
	}

	/**
	 * Write-once: the argument is ignored if an smId is already cached or stored.
	 */
	public static void setSmId(String smId){
		if(!TextUtils.isEmpty(getSmId())){
			return;
		}
		MMKV mmkv = getMmkv();
		if(mmkv==null){
			return;
		}
		SharedPreferences.Editor edit = mmkv.edit();
		AppConstants.AppInfo.smId=smId;
		edit.putString("smId",smId);
		edit.apply();
	}

	/**
	 * A null or empty name is normalised to "" and clears the cache but is not persisted. The next
	 * getVersionName call therefore reloads the stored value.
	 */
	public static void setVersionName(String versionName) {
		if(TextUtils.isEmpty(versionName)){
			versionName = "";
		}
		AppConstants.AppInfo.versionName=versionName;
		if(!TextUtils.isEmpty(versionName)){
			MMKV mmkv = getMmkv();
			if(mmkv==null){
				return;
			}
			SharedPreferences.Editor edit = mmkv.edit();
			edit.putString("vn", AppConstants.AppInfo.versionName);
			edit.apply();
		}
	}

	public static void setVersionCode(String versionCode) {
		if(TextUtils.isEmpty(versionCode)){
			versionCode="";
		}
		AppConstants.AppInfo.versionCode=versionCode;
		if(!TextUtils.isEmpty(versionCode)){
			MMKV mmkv = getMmkv();
			if(mmkv==null){
				return;
			}
			SharedPreferences.Editor edit = mmkv.edit();
			edit.putString("vc",AppConstants.AppInfo.versionCode);
			edit.apply();
		}
	}

	/**
	 * Always overwrites with the current default, so the stored language tracks the last save.
	 */
	public static void saveLanguage() {
		MMKV mmkv = getMmkv();
		if(mmkv==null){
			return;
		}
		SharedPreferences.Editor edit = mmkv.edit();
		edit.putString("language", ReportKeys.getDefaultLanguage());
		edit.apply();
	}

	public static String getAdid(){
		if(TextUtils.isEmpty(AppConstants.AppInfo.adid)){
			MMKV mmkv = getMmkv();
			if(mmkv==null){
				return "";
			}
			AppConstants.AppInfo.adid=mmkv.getString("adid", "");
		}
		return AppConstants.AppInfo.adid;
	}

	/**
	 * The channel, version, language and root steps overwrite their values on every call. The
	 * android id, ROM and MAC steps only fill values that are still empty. An exception stops the
	 * remaining steps.
	 */
	public static void saveAll(){
		try {
			saveChannel();
			setVersionCode(ReportKeys.getDefaultVersionCode());
			setVersionName(ReportKeys.getDefaultVersionName());
			saveLanguage();
			saveAndroidId();
			saveIsRoot();
			saveOsRom();
			saveMac();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The root state is recomputed on each call and replaces both the cached and the stored value.
	 */
	public static void saveIsRoot() {
		MMKV mmkv = getMmkv();
		if(mmkv==null){
			return;
		}
		SharedPreferences.Editor edit = mmkv.edit();
		AppConstants.AppInfo.rootState=String.valueOf(ReportKeys.isRooted());
		edit.putString("isRoot",AppConstants.AppInfo.rootState);
		edit.apply();
	}

	/**
	 * A null or empty default channel is cached and stored as "".
	 */
	public static void saveChannel() {
		String defaultChannel = ReportKeys.getDefaultChannel();
		AppConstants.AppInfo.channel=TextUtils.isEmpty(defaultChannel)?"":defaultChannel;
		MMKV mmkv = getMmkv();
		if(mmkv==null){
			return;
		}
		SharedPreferences.Editor edit = mmkv.edit();
		edit.putString("channel", AppConstants.AppInfo.channel);
		edit.apply();
	}

	/**
	 * Write-once: the adid is stored only when none is cached or stored and the argument is
	 * non-empty.
	 */
	public static void setAdid(String adid){
		if(TextUtils.isEmpty(getAdid())){
			if(!TextUtils.isEmpty(adid)){
				AppConstants.AppInfo.adid=TextUtils.isEmpty(adid)?"":adid;
				MMKV mmkv = getMmkv();
				if(mmkv==null){
					return;
				}
				SharedPreferences.Editor edit = mmkv.edit();
				edit.putString("adid", AppConstants.AppInfo.adid);
				edit.apply();
			}
		}
	}

	/**
	 * Persists the default only when getAndroidId found nothing in either memory or the store.
	 */
	public static void saveAndroidId(){
		if(TextUtils.isEmpty(getAndroidId())){
			String defaultAndroidId = ReportKeys.getDefaultAndroidId();
			AppConstants.AppInfo.androidId=TextUtils.isEmpty(defaultAndroidId)?"":defaultAndroidId;
			MMKV mmkv = getMmkv();
			if(mmkv==null){
				return;
			}
			SharedPreferences.Editor edit = mmkv.edit();
			edit.putString("androidId",AppConstants.AppInfo.androidId);
			edit.apply();
		}
	}

	/**
	 * Each call makes a new random UUID and caches it at once. The store write and the
	 * SessionManager refresh are skipped when MMKV is unavailable.
	 */
	public static void refreshSessionId(){
		String uuid = UUID.randomUUID().toString();
		AppConstants.AppInfo.sessionId=uuid;
		MMKV mmkv = getMmkv();
		if(mmkv==null){
			return;
		}
		SharedPreferences.Editor edit = mmkv.edit();
		edit.putString("sessionId",uuid);
		edit.apply();
		SessionManager.getInstance().refresh();
	}

	/**
	 * Write-once, like setAdid: an existing Google id is never replaced, and an empty argument is
	 * ignored.
	 */
	public static void setGoogleId(String gId){
		if(TextUtils.isEmpty(getGoogleId())){
			if(!(TextUtils.isEmpty(gId))){
				AppConstants.AppInfo.googleId=TextUtils.isEmpty(gId)?"":gId;
				MMKV mmkv = getMmkv();
				if(mmkv==null){
					return;
				}
				SharedPreferences.Editor edit = mmkv.edit();
				edit.putString("googleId",AppConstants.AppInfo.googleId);
				edit.apply();
			}
		}
	}
}
