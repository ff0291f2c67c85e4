/*
 * Robolectric tests that pin down AndroidUtils answers for package, archive, thread, foreground,
 * process, permission, launch, identifier, system-property, display, provisioning, debug-build and
 * notification queries. setUp runs before each test, storing the application in the static
 * ApplicationContextHolder and taking the shadow package manager that the install and
 * addLauncherActivity helpers fill. Each test seeds the simulated device through shadows, settings
 * or preferences, then asserts both found values and the fallbacks for missing data: -1, -2, null,
 * false, UNKNOWN and android.
 */
package com.miui.zeus.utils.systeminfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.MiuiFrameworkNotification;
import android.app.Notification;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.miui.zeus.utils.ApplicationContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {
    /**
     * Installed by the helpers; it differs from the test application's own package, which
     * foregroundFallsBackToTopTask relies on.
     */
    private static final String PKG = "com.example.app";

    private Application app;
    private ShadowPackageManager packageManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The holder is static, so it is reset for each test, undoing the wrapper that
        // debugBuildReadsTheAppsBuildConfig leaves behind.
        ApplicationContextHolder.setApplicationContext(app);
        packageManager = shadowOf(app.getPackageManager());
    }

    /**
     * Registers a system-flagged package with version 2.0, code 20, one signature and the label
     * Example; enabled chooses between the installed case and the disabled one that yields -2.
     */
    private PackageInfo install(String packageName, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.0";
        info.versionCode = 20;
        info.signatures = new Signature[] {new Signature("0a0b")};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        info.applicationInfo.enabled = enabled;
        info.applicationInfo.nonLocalizedLabel = "Example";
        packageManager.installPackage(info);
        return info;
    }

    /**
     * Gives the package a MAIN/LAUNCHER activity named <package>.MainActivity, the component that
     * getLauncherActivity and startAppByPackageName are expected to find.
     */
    private ComponentName addLauncherActivity(String packageName) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(component, filter);
        return component;
    }

    @Test
    public void resolveAppContext() {
        // A context with no application context of its own, which resolveAppContext is expected to
        // return unchanged; a plain wrapper resolves to the application, and null stays null.
        Context orphan = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return null;
            }
        };
        assertSame(app, AndroidUtils.resolveAppContext(new ContextWrapper(app)));
        assertSame(orphan, AndroidUtils.resolveAppContext(orphan));
        assertNull(AndroidUtils.resolveAppContext(null));
    }

    @Test
    public void installedAppInfo() throws Exception {
        PackageInfo info = install(PKG, true);
        ColorDrawable icon = new ColorDrawable();
        packageManager.setApplicationIcon(PKG, icon);
        ComponentName launcher = addLauncherActivity(PKG);

        assertEquals("2.0", AndroidUtils.getVersionName(app, PKG));
        assertEquals(20, AndroidUtils.getVersionCode(app, PKG));
        assertArrayEquals(info.signatures, AndroidUtils.getSignatures(app, PKG));
        assertTrue(AndroidUtils.isPackageInstalled(app, PKG));
        assertTrue(AndroidUtils.isSystemPackage(app, PKG));
        assertEquals("Example", AndroidUtils.getApplicationName(app, PKG));
        // assertSame: the icon object given to the package manager must come back itself, not a
        // copy or a new drawable.
        assertSame(icon, AndroidUtils.getAppIcon(app, PKG));
        // Only the class name is compared, because getLauncherActivity returns a String.
        assertEquals(launcher.getClassName(), AndroidUtils.getLauncherActivity(app, PKG));
    }

    @Test
    public void missingAndDisabledPackages() {
        String missing = "com.example.missing";
        // A missing package gives -1, false or null; nothing throws.
        assertEquals(-1, AndroidUtils.getVersionCode(app, missing));
        assertFalse(AndroidUtils.isPackageInstalled(app, missing));
        assertFalse(AndroidUtils.isSystemPackage(app, missing));
        assertNull(AndroidUtils.getApplicationName(app, missing));
        assertNull(AndroidUtils.getAppIcon(app, missing));
        assertNull(AndroidUtils.getLauncherActivity(app, missing));

        // Installed but disabled gives -2, so callers can tell it apart from missing.
        install(PKG, false);
        assertEquals(-2, AndroidUtils.getVersionCode(app, PKG));
    }

    @Test
    public void archiveInfoIsReadFromTheApkFile() throws Exception {
        // Parsed from an APK in the test resources, not from the installed packages.
        String apk = new File(getClass().getResource("/archive.apk").toURI()).getPath();
        assertEquals("com.example.archive", AndroidUtils.getArchivePackageName(app, apk));
        assertEquals("1.2.3", AndroidUtils.getArchiveVersionName(app, apk));
        assertEquals(7, AndroidUtils.getArchiveVersionCode(app, apk));

        // A path with no file behind it gives -1 and null rather than an exception.
        String unreadable = apk + ".missing";
        assertEquals(-1, AndroidUtils.getArchiveVersionCode(app, unreadable));
        assertNull(AndroidUtils.getArchiveSignatureHash(app, unreadable));
    }

    @Test
    public void archiveSignatureHashIsHexOfFirstSignature() {
        // Robolectric can't verify an APK's signing block, so the device is told what the file holds.
        PackageInfo signed = new PackageInfo();
        // Only the first signature feeds the hash: bytes 0x0a and 0xff encode as 0aff, and the
        // second signature is ignored.
        signed.signatures = new Signature[] {new Signature(new byte[] {0x0a, (byte) 0xff}), new Signature("00")};
        packageManager.setPackageArchiveInfo("/sdcard/signed.apk", signed);
        assertArrayEquals(signed.signatures, AndroidUtils.getArchiveSignatures(app, "/sdcard/signed.apk"));
        assertEquals("0aff", AndroidUtils.getArchiveSignatureHash(app, "/sdcard/signed.apk"));
    }

    @Test
    public void threadChecks() throws Exception {
        // Under Robolectric the JUnit thread is the main looper's thread, so assertMainThread
        // passes and assertNotMainThread throws.
        assertTrue(AndroidUtils.isMainThread());
        AndroidUtils.assertMainThread();
        assertThrows(RuntimeException.class, AndroidUtils::assertNotMainThread);

        Throwable[] thrown = new Throwable[1];
        // The array carries the throwable out of the lambda; a failure thrown inside the worker
        // would not reach JUnit, so the message is checked after join, which also makes the write
        // visible.
        Thread worker = new Thread(() -> {
            AndroidUtils.assertNotMainThread();
            thrown[0] = assertThrows(RuntimeException.class, AndroidUtils::assertMainThread);
        });
        worker.start();
        worker.join();
        assertEquals("Must run on main thread.", thrown[0].getMessage());
    }

    @Test
    public void foregroundIsMostRecentlyUsedApp() {
        ShadowUsageStatsManager usageStats = shadowOf(app.getSystemService(UsageStatsManager.class));
        long now = System.currentTimeMillis();
        // com.example.top was last used at now-1000 and the others at now-40000, now-39998 and
        // now-39997, so top is the single most recent.
        String[] packages = {"com.example.a", "com.example.top", "com.example.b", "com.example.c"};
        for (int i = 0; i < packages.length; i++) {
            usageStats.addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                    .setPackageName(packages[i]).setFirstTimeStamp(now - 50000).setLastTimeStamp(now)
                    .setLastTimeUsed(i == 1 ? now - 1000 : now - 40000 + i).build());
        }
        assertTrue(AndroidUtils.isForeground(app, "com.example.top"));
        // c is the newest of the rest yet not foreground, so only the single most recent app
        // counts.
        assertFalse(AndroidUtils.isForeground(app, "com.example.c"));
    }

    @Test
    public void foregroundFallsBackToTopTask() {
        // No usage stats are added here, and the test expects the top task's activity to decide;
        // that activity belongs to the app itself, not to PKG.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), "Main");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Arrays.asList(task));
        assertTrue(AndroidUtils.isSelfForeground(app));
        assertFalse(AndroidUtils.isForeground(app, PKG));
    }

    @Test
    public void processesAndCallers() {
        // The own process is named after the package and has this pid, which the test expects to
        // make it the main process.
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[] {app.getPackageName()});
        // A second process carrying only com.example.b, whose pid the caller lookup below matches.
        ActivityManager.RunningAppProcessInfo caller = new ActivityManager.RunningAppProcessInfo(
                "com.example.shared:remote", 4242, new String[] {"com.example.b"});
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(self, caller));
        packageManager.setPackagesForUid(10001, "com.example.a", "com.example.b");

        assertEquals(app.getPackageName(), AndroidUtils.getCurrentProcessName(app));
        assertTrue(AndroidUtils.isMainProcess(app));
        assertTrue(AndroidUtils.isProcessRunning(app, "com.example.b"));
        // com.example.a maps to the uid but is in no process's package list, so it is not running.
        assertFalse(AndroidUtils.isProcessRunning(app, "com.example.a"));
        assertEquals(Arrays.asList("com.example.a", "com.example.b"), AndroidUtils.getCallerPackageNames(app, 10001));
        assertEquals("com.example.b", AndroidUtils.getCallerPackageName(app, 10001, 4242));
        // With a pid that no process has, the first package of the uid is expected.
        assertEquals("com.example.a", AndroidUtils.getCallerPackageName(app, 10001, 1));
    }

    @Test
    public void permissionAsPackageManagerSays() {
        // Only the requested-permissions record changes; CAMERA, listed there, is expected to be
        // held and RECORD_AUDIO not.
        packageManager.getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[] {Manifest.permission.CAMERA};
        assertTrue(AndroidUtils.hasPermission(app, Manifest.permission.CAMERA));
        assertFalse(AndroidUtils.hasPermission(app, Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void launching() throws Exception {
        assertTrue(AndroidUtils.openUrl("https://example.com/a", app));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/a"), view.getData());
        // Exactly FLAG_ACTIVITY_NEW_TASK, which starting an activity from a non-activity context
        // needs.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, view.getFlags());

        install(PKG, true);
        ComponentName launcher = addLauncherActivity(PKG);
        assertTrue(AndroidUtils.startAppByPackageName(app, PKG));
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());

        // An empty URL and an unknown package both give false instead of throwing.
        assertFalse(AndroidUtils.openUrl("", app));
        assertFalse(AndroidUtils.startAppByPackageName(app, "com.example.missing"));
    }

    @Test
    public void deviceIdentifiersAreHashedAndKept() {
        // Seeds an IMEI, an Android id and an already stored WLAN MAC hash; the expected digests
        // are fixed strings.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        SharedPreferences record = app.getSharedPreferences("_m_rec", Context.MODE_PRIVATE);
        // commit writes synchronously, so the record is in place before getHashedWlanMac reads it.
        record.edit().putString("wlan_mac", "kept-mac-hash").commit();

        assertEquals("40bab137c0b007a222fa3fa1782c5ea7", AndroidUtils.getHashedImei(app));
        // The raw IMEI is kept in _m_rec while the returned value is hashed.
        assertEquals("860000000000001", record.getString("imei", null));
        // A stored value wins and comes back unchanged.
        assertEquals("kept-mac-hash", AndroidUtils.getHashedWlanMac(app));
        assertEquals("f2e49af795161e14acf9d9245473a368", AndroidUtils.getAndroidId(app));
    }

    @Test
    public void systemInfo() {
        // An empty incremental version is reported as UNKNOWN.
        ShadowBuild.setVersionIncremental("");
        ShadowSystemProperties.override("ro.miui.region", "CN");
        ShadowSystemProperties.override("ro.carrier.name", "cmcc");
        // The default locale decides getLocale and getLanguage until persist.sys.language is set,
        // which then wins for the language.
        Locale.setDefault(Locale.CHINA);

        assertEquals("UNKNOWN", AndroidUtils.getIncrementalVersion());
        assertEquals("CN", AndroidUtils.getMiuiRegion());
        assertEquals("cmcc", AndroidUtils.getCarrierName());
        assertEquals("zh_CN", AndroidUtils.getLocale());
        assertEquals("zh", AndroidUtils.getLanguage());
        ShadowSystemProperties.override("persist.sys.language", "en");
        assertEquals("en", AndroidUtils.getLanguage());
    }

    @Test
    public void miuiFromVersionProperties() {
        // With neither MIUI version property set, the answers are android and UNKNOWN;
        // ro.miui.ui.version.code alone switches isMiui to xiaomi.
        assertEquals("android", AndroidUtils.isMiui());
        assertEquals("UNKNOWN", AndroidUtils.getMiuiVersionName());
        ShadowSystemProperties.override("ro.miui.ui.version.code", "14");
        assertEquals("xiaomi", AndroidUtils.isMiui());
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V140");
        assertEquals("V140", AndroidUtils.getMiuiVersionName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void display() {
        // xhdpi is density 2, so 48dp is 96px and the 360x640dp screen is 720x1280px, giving a min
        // of 720 and a max of 1280.
        assertEquals(2f, AndroidUtils.getDeviceDensity(app), 0f);
        assertEquals(96, AndroidUtils.dipToPx(app, 48));
        assertEquals(720, AndroidUtils.getMinScreenSize(app));
        assertEquals(1280, AndroidUtils.getMaxScreenSize(app));
        assertEquals(48, AndroidUtils.getStatusBarHeight());

        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(30);
        drawable.setIntrinsicHeight(20);
        // The bitmap takes the drawable's intrinsic size, 30 by 20.
        Bitmap bitmap = AndroidUtils.drawableToBitmap(drawable);
        assertEquals(30, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());

        View view = new View(app);
        AndroidUtils.setBackgroundCompat(view, drawable);
        assertSame(drawable, view.getBackground());
    }

    @Test
    public void deviceProvisioned() {
        // The global DEVICE_PROVISIONED setting drives the answer: 0 gives false and 1 gives true.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0);
        assertFalse(AndroidUtils.isDeviceProvisioned(app));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        assertTrue(AndroidUtils.isDeviceProvisioned(app));
    }

    @Test
    public void debugBuildReadsTheAppsBuildConfig() {
        // isDebugBuild takes no context, so it answers from the holder: false for the default
        // context, and true once the holder keeps a context reporting com.example.debugapp, whose
        // BuildConfig.DEBUG is true.
        assertFalse(AndroidUtils.isDebugBuild());
        ApplicationContextHolder.setApplicationContext(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.debugapp";
            }

            @Override
            public Context getApplicationContext() {
                // Returning itself keeps resolveAppContext from swapping the wrapper for app, so
                // the holder keeps the debugapp package name.
                return this;
            }
        });
        assertTrue(AndroidUtils.isDebugBuild());
    }

    @Test
    public void notificationTargetPackageOnMiui() {
        MiuiFrameworkNotification notification = new MiuiFrameworkNotification();
        // On a notification carrying extraNotification, the target package is set and
        // customizedIcon is turned on.
        AndroidUtils.setNotificationTargetPackage(notification, PKG);
        assertEquals(PKG, notification.extraNotification.targetPkg);
        assertTrue(notification.extraNotification.customizedIcon);

        // A plain Notification has no extraNotification field; the call is only expected not to
        // throw.
        AndroidUtils.setNotificationTargetPackage(new Notification(), PKG);
    }
}
