/*
 * Checks the sync setup made at application start and the manifest entries it needs. Startup adds
 * one account of the app's type and makes it syncable for the authority. It turns on automatic
 * sync and a single periodic sync and sends one sync request. requestSync adds a manual request.
 * The manifest must resolve the provider and bind AuthenticatorService and SyncService to the
 * authenticator and sync-adapter actions.
 */
package sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncHelperTest {
    @Test
    public void startAddsTheAccountAndTurnsOnAutomaticAndPeriodicSync() {
        // MainApplication's start has called SyncHelper.init(application)
        Application app = RuntimeEnvironment.getApplication();
        // The expected account and authority, compared with the static values SyncHelper holds.
        Account account = new Account("App", "app.main.account");
        String authority = "app.main.sync";
        assertEquals(account, SyncHelper.account);
        assertEquals(authority, SyncHelper.authority);
        assertArrayEquals(new Account[]{account}, AccountManager.get(app).getAccountsByType("app.main.account"));
        // A syncable value of 1 means sync is enabled for this account and authority.
        assertEquals(1, ContentResolver.getIsSyncable(account, authority));
        assertTrue(ContentResolver.getSyncAutomatically(account, authority));
        List<PeriodicSync> periodic = ContentResolver.getPeriodicSyncs(account, authority);
        assertEquals(1, periodic.size());
        // The period is in seconds, so 15 * 60 is fifteen minutes.
        assertEquals(15 * 60, periodic.get(0).period);
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
        // Startup's request is the first one counted, so the manual request below raises the count
        // to 2.
        assertEquals(1, status.syncRequests);

        SyncHelper.requestSync(account, authority);
        assertEquals(2, status.syncRequests);
        assertTrue(status.syncExtras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));
    }

    @Test
    public void manifestDeclaresTheAuthenticatorSyncAdapterAndProvider() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        assertNotNull(pm.resolveContentProvider(SyncHelper.authority, 0));
        ResolveInfo authenticator = pm.resolveService(new Intent("android.accounts.AccountAuthenticator").setPackage("app.main"), PackageManager.GET_META_DATA);
        assertEquals(AuthenticatorService.class.getName(), authenticator.serviceInfo.name);
        ResolveInfo adapter = pm.resolveService(new Intent("android.content.SyncAdapter").setPackage("app.main"), PackageManager.GET_META_DATA);
        assertEquals(SyncService.class.getName(), adapter.serviceInfo.name);
        // The sync adapter service must carry meta-data as well as resolve for the action.
        assertNotNull(adapter.serviceInfo.metaData);
    }
}
