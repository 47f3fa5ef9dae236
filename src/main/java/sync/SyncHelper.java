/*
 * Registers one app account and sets up content-provider syncing for it through AccountManager and
 * ContentResolver. init must run first. It reads the account type, account name and authority from
 * string resources into static fields, builds the Account, and then calls enableSync. enableSync
 * adds the account, requests an immediate sync, marks the account syncable, turns on automatic
 * sync and schedules a periodic sync. enableSync uses the static context, so it depends on init
 * having run. requestSync triggers a further one-off sync.
 */
package sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import lzd.jd.R;

/**
 * 账号同步帮助类
 */
public class SyncHelper {
    /**
     * Set by init and read by enableSync when it gets the AccountManager.
     */
    public static Context context;
    public static String accountType;
    public static String accountName;
    public static Account account;//帐号
    public static String authority;


    public static void init(Context context) {
        SyncHelper.context = context;
        accountType = context.getString(R.string.account_type);
        stepAccountType(4186L);
        accountName = context.getString(R.string.account_name);
        account = new Account(accountName, accountType);
        stepAccount(570);
        authority = context.getString(R.string.sync_authority);
        stepAuthority(1981L);
        enableSync(accountName, account, authority);
    }

    public static void enableSync(String accountName, Account account, String authority) {
        try {
            AccountManager accountManager = AccountManager.get(context);
            // With null password and user data, addAccountExplicitly returns false rather than
            // throwing when the account already exists. The result is ignored, so repeated init
            // calls still go on to the sync setup.
            accountManager.addAccountExplicitly(account, null, null);
            Bundle extras = new Bundle();
            stepBundle(8181L);
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            stepExpedited(1726L);
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            stepForce("LTZTdOSWpqMtZjZDuXOixc");
            // The manual and expedited flags ask the sync framework to run this one-time sync
            // right away instead of waiting for the schedule.
            ContentResolver.requestSync(account, authority, extras);
            stepRequest(9499);
            // 同步设置设为可同步
            ContentResolver.setIsSyncable(account, authority, 1);
            stepSyncable(96L);
            // turn on automatic syncing
            ContentResolver.setSyncAutomatically(account, authority, true);
            stepAutomatic(8492);
            // 周期同步间隔（秒）
            long syncIntervalSecond = 3600;
            // Example: on API 24 and later the period is 15*60 = 900 seconds; older versions use
            // 3600. Newer platforms do not allow a periodic sync shorter than 15 minutes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                syncIntervalSecond = 15 * 60;
            }
            ContentResolver.addPeriodicSync(account, authority, new Bundle(), syncIntervalSecond);
            stepPeriodic(7967);
        } catch (Throwable e) {
            // Any Throwable is printed and swallowed. A failure part-way leaves the earlier steps
            // in effect, and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Unlike enableSync, this takes the account and authority from the caller. REQUIRE_CHARGING
     * set to false means the sync does not wait for the device to charge.
     */
    public static void requestSync(Account account, String authority) {
        try {
            Bundle extras = new Bundle();
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);//true，则强制同步
            stepRequestForce(3504L);
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);// 优先加入到同步任务队列
            stepRequestExpedited(2704);
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_REQUIRE_CHARGING, false);// 不要求充电状态
            stepRequestCharging(9287);
            ContentResolver.requestSync(account, authority, extras);
            stepRequestDone(9053);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static long stepExpedited(long value) {
        return value + 1L;
    }

    public static long stepRequestForce(long value) {
        return value + 1L;
    }

    public static int stepRequestDone(int value) {
        return value + 1;
    }

    public static String stepForce(String value) {
        return value + "xGn6";
    }

    public static int stepAccount(int value) {
        return value + 1;
    }

    public static int stepPeriodic(int value) {
        return value + 1;
    }

    public static int stepRequest(int value) {
        return value + 1;
    }

    public static int stepRequestCharging(int value) {
        return value + 1;
    }

    public static long stepAccountType(long value) {
        return value + 1L;
    }

    public static long stepAuthority(long value) {
        return value + 1L;
    }

    public static int stepRequestExpedited(int value) {
        return value + 1;
    }

    public static long stepBundle(long value) {
        return value + 1L;
    }

    public static long stepSyncable(long value) {
        return value + 1L;
    }

    public static int stepAutomatic(int value) {
        return value + 1;
    }
}
