/*
 * Static helpers over Android framework services: package and APK metadata lookups, thread and
 * process checks, foreground detection, app launching, device and build properties, and hashed
 * device identifiers. Most methods catch exceptions and return null, false, -1 or an empty string
 * instead of throwing, so callers must check results. The IMEI and the hashed WLAN MAC are kept in
 * volatile statics and persisted in a lazily created PreferenceStore, so later calls skip the
 * system lookup once a value is found. Screen sizes and status bar height are also kept in statics
 * after the first nonzero result.
 */
package com.miui.zeus.utils.systeminfo;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.utils.ApplicationContextHolder;
import com.miui.zeus.utils.HashUtils;
import com.miui.zeus.utils.PreferenceStore;
import com.miui.zeus.utils.SystemContextHolder;
import com.miui.zeus.utils.encoding.HexEncoder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * Generic utility methods.
 */
public final class AndroidUtils {
    private static final String TAG = "AndroidUtils";

    /**
     * Only static members are used, so instances are never created.
     */
    private AndroidUtils() {
    }

    /**
     * Prefers the application context, falls back to the given context when that is null, and
     * passes null input through as null.
     */
    public static Context resolveAppContext(Context context) {
        return context != null && context.getApplicationContext() != null ? context.getApplicationContext()
                : context;
    }

    /**
     * Wraps PackageManager.getPackageInfo and turns any exception, including NameNotFoundException
     * for an absent package or a null context, into null; the installed-package lookups below all
     * build on this.
     */
    public static PackageInfo getPackageInfo2(Context context, String packageName, int flags) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception ignore) {

        }
        return packageInfo;
    }

    public static String getSelfVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    /**
     * Null when the package cannot be found.
     */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo2(context, packageName, 0);
        return info != null ? info.versionName : null;
    }

    public static int getSelfVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * The package could not be found.
     */
    private static final int NOT_FOUND_VERSION_CODE = -1;
    /**
     * Found the package, but the package has been disabled.
     */
    private static final int DISABLED_VERSION_CODE = -2;

    /**
     * Returns -1 when the lookup fails, -2 when the package is installed but its application is
     * disabled, else the manifest versionCode; for example a disabled package with versionCode 300
     * yields -2.
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo2(context, packageName, 0);
        return info == null ? NOT_FOUND_VERSION_CODE :
                !info.applicationInfo.enabled ? DISABLED_VERSION_CODE : info.versionCode;
    }

    /**
     * GET_SIGNATURES must be requested or the signatures array is not filled in; null when the
     * package is absent.
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        PackageInfo info = getPackageInfo2(context, packageName, PackageManager.GET_SIGNATURES);
        return info != null ? info.signatures : null;
    }

    /**
     * Parses an APK file on disk without installing it; a null context or path, or any parsing
     * exception, yields null.
     */
    public static PackageInfo getArchivePackageInfo(Context context, String apkFile, int flags) {
        PackageInfo archiveInfo = null;
        if (context != null && apkFile != null) {
            try {
                archiveInfo = context.getPackageManager().getPackageArchiveInfo(apkFile, flags);
            } catch (Exception ignore) {

            }
        }
        return archiveInfo;
    }

    public static String getArchivePackageName(Context context, String apkFile) {
        PackageInfo archiveInfo = getArchivePackageInfo(context, apkFile, 0);
        return archiveInfo != null ? archiveInfo.packageName : null;
    }

    public static String getArchiveVersionName(Context context, String apkFile) {
        PackageInfo archiveInfo = getArchivePackageInfo(context, apkFile, 0);
        return archiveInfo != null ? archiveInfo.versionName : null;
    }

    /**
     * Unlike getVersionCode there is no disabled case here; an unreadable archive gives -1.
     */
    public static int getArchiveVersionCode(Context context, String apkFile) {
        PackageInfo archiveInfo = getArchivePackageInfo(context, apkFile, 0);
        return archiveInfo != null ? archiveInfo.versionCode : NOT_FOUND_VERSION_CODE;
    }

    public static Signature[] getArchiveSignatures(Context context, String apkFile) {
        PackageInfo archiveInfo = getArchivePackageInfo(context, apkFile, PackageManager.GET_SIGNATURES);
        return archiveInfo != null ? archiveInfo.signatures : null;
    }

    /**
     * Hex-encodes only the first signature's bytes; null when the APK cannot be read or carries no
     * signatures.
     */
    public static String getArchiveSignatureHash(Context context, String apkFile) {
        Signature[] signatures = getArchiveSignatures(context, apkFile);
        return signatures != null && signatures.length > 0 ? HexEncoder.encode(signatures[0].toByteArray()) : null;
    }

    /**
     * A worker thread with no looper has a null myLooper(), which differs from the main looper, so
     * it passes this check.
     */
    public static void assertNotMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("Should not run on main thread.");
        }
    }

    /**
     * Throws on any thread other than the main one, including threads that never prepared a
     * looper.
     */
    public static void assertMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("Must run on main thread.");
        }
    }

    /**
     * Returns true only when the given package is judged to be the top app, and false for a null
     * context, an empty name or any exception. On Lollipop and later it queries usage stats
     * through reflection; when that yields nothing, for example because usage access is not
     * granted, it falls back to the running-task check used on older releases.
     */
    public static boolean isForeground(Context context, String packageName) {
        boolean ret = false;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    UsageStatsComparator usageStatsComparator = new UsageStatsComparator();
                    long ts = System.currentTimeMillis();
                    Class<?> usageStatsManagerClass = Class.forName("android.app.usage.UsageStatsManager");
                    Object usageStatsManagerObject = context.getSystemService("usagestats");
                    Method usageStatsQueryMethod = usageStatsManagerClass.getDeclaredMethod(
                            "queryUsageStats", int.class, long.class, long.class);

                    // The window covers the last 60 seconds, ending at the current time.
                    List<UsageStats> usageStatsList = (List<UsageStats>)usageStatsQueryMethod.invoke(
                            usageStatsManagerObject,
                            UsageStatsManager.INTERVAL_BEST,
                            ts - 60000,
                            ts);
                    if (usageStatsList == null || usageStatsList.size() == 0) {
                        Logger.error(TAG, "Query usage data fail");
                        ret = isTopActivity(context, packageName);
                    } else {
                        // After sorting, the first entry is taken as the top app.
                        Collections.sort(usageStatsList, usageStatsComparator);
                        String topApp = usageStatsList.get(0).getPackageName();
                        Logger.error(TAG, "top : " + topApp);
                        ret = topApp.equals(packageName);
                    }
                } else {
                    ret = isTopActivity(context, packageName);
                }
            } catch (Exception e) {
                Logger.error(TAG, "isForeground exception", e);
            }
        }
        return ret;
    }

    /**
     * Looks at the most recent running task only and compares the package of its top activity;
     * null list, null entry or null top activity all give false. From Lollipop on the platform
     * restricts this list for other apps, so it mainly reflects the caller's own tasks.
     */
    private static boolean isTopActivity(Context context, String pkgName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
        return runningTaskInfoList != null && !runningTaskInfoList.isEmpty()
                && runningTaskInfoList.get(0) != null
                && runningTaskInfoList.get(0).topActivity != null
                && TextUtils.equals(runningTaskInfoList.get(0).topActivity.getPackageName(), pkgName);
    }

    public static boolean isSelfForeground(Context context) {
        return isForeground(context, context.getPackageName());
    }

    /**
     * Matches the name against each process name and also against every package loaded into that
     * process, so a package hosted in another app's process counts as running; an empty name or a
     * null process list gives false.
     */
    public static boolean isProcessRunning(Context context, String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            for (int i = 0; appProcesses != null && i < appProcesses.size(); i++) {
                ActivityManager.RunningAppProcessInfo appProcess = appProcesses.get(i);
                if (pkgName.equals(appProcess.processName)) {
                    return true;
                }
                String[] pkgList = appProcess.pkgList;
                for (int j = 0; pkgList != null && j < pkgList.length; j++) {
                    if (pkgName.equals(pkgList[j])) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Treats both a failed lookup and a missing applicationInfo as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo info = getPackageInfo2(context, packageName, 0);
        return info != null && info.applicationInfo != null;
    }

    /**
     * Checks the permission for this app's own package, not for a calling app, and logs the
     * outcome whether granted or denied; an exception during the check counts as denied.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean ret = false;
        try {
            int perm = context.getPackageManager().checkPermission(
                    permission,
                    context.getPackageName());
            ret = perm == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            Logger.error(TAG, "Check permission exception", e);
        }
        Logger.info(TAG, String.format("Check permission %s %s %s", context.getPackageName(),
                permission, ret ? "granted" : "denied"));
        return ret;
    }

    /**
     * The main process is the one whose name equals the package name; processes started under
     * another process name, and the empty name from a failed lookup, give false.
     */
    public static boolean isMainProcess(Context context) {
        String processName = getCurrentProcessName(context);
        return TextUtils.equals(context.getPackageName(), processName);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Scans the running processes for this process's pid; returns "" when no entry matches or when
     * the lookup throws, for example on a null process list.
     */
    public static String getCurrentProcessName(Context context) {
        String name = "";
        int pid = android.os.Process.myPid();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    name = info.processName;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "get current process name exception ", e);
        }
        Logger.info(TAG, "current process name " + name + ", pid=" + pid);
        return name;
    }

    public static boolean isSystemApp(ApplicationInfo appInfo) {
        // Tests the FLAG_SYSTEM bit; null info counts as not a system app.
        return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * A missing package gives null PackageInfo, and the resulting exception on applicationInfo is
     * caught, so the answer is false.
     */
    public static boolean isSystemPackage(Context context, String packageName) {
        boolean isSystemApp = false;
        try {
            PackageInfo packageInfo = getPackageInfo2(context, packageName, 0);
            isSystemApp = isSystemApp(packageInfo.applicationInfo);
        } catch (Exception ignore) {

        }
        return isSystemApp;
    }

    /**
     * Requires a drawable with a positive intrinsic width and height, since these become the
     * bitmap size. A drawable that is not fully opaque gets ARGB_8888 so transparency is kept; an
     * opaque one uses the smaller RGB_565.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();

        final Bitmap bitmap = Bitmap.createBitmap(
                width,
                height,
                drawable.getOpacity() != PixelFormat.OPAQUE
                        ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // The bounds extend 2 pixels past the bitmap on each side, so the drawable is drawn 4
        // pixels larger in each dimension and its outer 2-pixel edge is cropped; a 48x48 drawable
        // is drawn at 52x52 into a 48x48 bitmap.
        drawable.setBounds(-2, -2, width + 2, height + 2);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Through reflection, builds a platform-specific MiuiNotification with its target package and
     * customized-icon flag set, then attaches it to the notification's extraNotification field.
     * Where these classes or fields do not exist the exception is logged, and since the attach
     * step comes last the notification itself is left unchanged.
     */
    public static void setNotificationTargetPackage(Notification notification, String packageName) {
        try {
            Class<?> miuiNotificationClass = Class.forName("android.app.MiuiNotification");
            Object miuiNotification = miuiNotificationClass.newInstance();

            Field fieldTargetPkg = miuiNotificationClass.getDeclaredField("targetPkg");
            fieldTargetPkg.setAccessible(true);
            fieldTargetPkg.set(miuiNotification, packageName);

            Field fieldUseCustomizedIcon = miuiNotificationClass.getDeclaredField("customizedIcon");
            fieldUseCustomizedIcon.setAccessible(true);
            fieldUseCustomizedIcon.set(miuiNotification, true);

            Field fieldExtraNotification = notification.getClass().getField("extraNotification");
            fieldExtraNotification.setAccessible(true);
            fieldExtraNotification.set(notification, miuiNotification);
        } catch (Exception e) {
            Logger.error(TAG, "fakeNotificationTargetPackage exception", e);
        }
    }

    /**
     * Returns true only when the URI is non-empty and startActivity did not throw; with no app
     * able to handle the URI the launch exception is caught and the result is false.
     */
    public static boolean openUrl(String uri, Context context) {
        boolean ret = false;
        try {
            Logger.debug(TAG, "open Url " + uri);
            if (!TextUtils.isEmpty(uri)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                // A new task is required when the context is not an Activity, such as an
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ret = true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "openUrl exception", e);
        }
        return ret;
    }

    /**
     * False when the package has no launcher entry, which gives a null intent, or when the launch
     * throws.
     */
    public static boolean startAppByPackageName(Context context, String pkgName) {
        boolean ret = false;
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent != null) {
                context.startActivity(intent);
                ret = true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "startAppWithPackageName exception", e);
        }
        return ret;
    }

    /**
     * Lists every package that shares the uid; null when the uid has none or the lookup fails. The
     * list from Arrays.asList is fixed in size.
     */
    public static List<String> getCallerPackageNames(Context context, int uid) {
        List<String> ret = null;
        try {
            String[] pkgNames = context.getPackageManager().getPackagesForUid(uid);
            ret = pkgNames != null ? Arrays.asList(pkgNames) : null;
        } catch (Exception e) {
            Logger.error(TAG, "getCallerPackageNames exception", e);
        }
        return ret;
    }

    /**
     * With one package for the uid returns it directly. With a shared uid it narrows by the
     * packages loaded in the process with the given pid and returns the first that belongs to the
     * uid, else the uid's first package; for uid packages [A, B] and a process holding [B], the
     * result is B. Null when the uid has no packages.
     */
    public static String getCallerPackageName(Context context, int uid, int pid) {
        String ret = null;
        List<String> callerPkgNames = getCallerPackageNames(context, uid);
        if (callerPkgNames != null && !callerPkgNames.isEmpty()) {
            if (callerPkgNames.size() == 1) {
                ret = callerPkgNames.get(0);
            } else {
                String[] pkgListInProcess = null;
                try {
                    ActivityManager manager =
                            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                        if (info.pid == pid) {
                            pkgListInProcess = info.pkgList;
                            break;
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "get caller pkgList exception ", e);
                }
                if (pkgListInProcess != null) {
                    for (String p : pkgListInProcess) {
                        if (callerPkgNames.contains(p)) {
                            return p;
                        }
                    }
                }
                ret = callerPkgNames.get(0);
            }
        }
        return ret;
    }

    /**
     * Only NameNotFoundException is caught, so other runtime exceptions reach the caller; an
     * unknown package gives null.
     */
    public static Drawable getAppIcon(Context context, String pkgName) {
        Drawable drawable = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            drawable = packageManager.getApplicationIcon(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getAppIconDrawable exception", e);
        }
        return drawable;
    }

    /**
     * Resolves MAIN with LAUNCHER inside the package and returns the first match's activity class
     * name; null when there is none or the query throws.
     */
    public static String getLauncherActivity(Context context, String pkgName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(pkgName);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        String ret = null;
        try {
            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
            ret = resolveInfoList != null && !resolveInfoList.isEmpty() ?
                    resolveInfoList.get(0).activityInfo.name : null;
        } catch (Exception e) {
            Logger.error(TAG, "getLauncherActivity exception", e);
        }
        return ret;
    }

    /**
     * The label is cast to String, so a label that is some other CharSequence, such as styled
     * text, throws ClassCastException, which is caught and gives null.
     */
    public static String getApplicationName(Context context, String pkgName) {
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            Logger.error(TAG, "getApplicationName exception", e);
        }
        return appName;
    }

    /**
     * Starts at true and is set false only when the setting is successfully read as 0, so a read
     * failure counts as provisioned. Before API 17 the same key is read from the System table
     * instead of Global.
     */
    public static boolean isDeviceProvisioned(Context context) {
        boolean result = true;
        try {
            boolean provisioned = false;
            final ContentResolver contentResolver = context.getContentResolver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                provisioned = Settings.Global.getInt(contentResolver,
                        Settings.Global.DEVICE_PROVISIONED, 0) != 0;
            } else {
                provisioned = Settings.System.getInt(contentResolver,
                        Settings.Global.DEVICE_PROVISIONED, 0) != 0;
            }
            if (!provisioned) {
                result = provisioned;
                Logger.warn(TAG, "Provisioned: " + provisioned);
            }
        } catch (Exception e) {
            Logger.error(TAG, "isDeviceProvisioned exception", e);
        }
        return result;
    }

    /**
     * Preference key for the persisted raw IMEI.
     */
    private static final String IMEI_KEY = "imei";
    /**
     * In-memory copy of the IMEI, shared across threads; an empty value means it is not loaded
     * yet.
     */
    private static volatile String imei;

    /**
     * Checks memory, then the preference store, then TelephonyManager.getDeviceId, persisting only
     * non-empty results. A failed read, such as a SecurityException without phone-state
     * permission, is logged and the method returns whatever the field holds, so the next call
     * tries again.
     */
    private static String getImei(Context context) {
        if (TextUtils.isEmpty(imei)) {
            PreferenceStore store = getRecordStore();
            imei = store.getString(IMEI_KEY, null);
            if (TextUtils.isEmpty(imei)) {
                TelephonyManager phoneManager;
                try {
                    phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    imei = phoneManager.getDeviceId();
                    if (!TextUtils.isEmpty(imei)) {
                        store.putString(IMEI_KEY, imei);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Get android id exception", e);
                }
            }
        }
        return imei;
    }

    /**
     * Returns only the hash of the IMEI, or null when none could be read.
     */
    public static String getHashedImei(Context context) {
        String imei = getImei(context);
        return (!TextUtils.isEmpty(imei)) ? HashUtils.hash(imei) : null;
    }

    /**
     * Preference key for the hashed MAC; only the hash is persisted, never the raw address.
     */
    private static final String WLAN_MAC_KEY = "wlan_mac";
    private static volatile String hashedWlanMac;

    /**
     * Checks memory, then the store, then reads the raw MAC and stores its hash. When no MAC is
     * available the field stays empty and returns null, so the lookup repeats on the next call.
     */
    public static String getHashedWlanMac(Context context) {
        if (TextUtils.isEmpty(hashedWlanMac)) {
            hashedWlanMac = getRecordStore().getString(WLAN_MAC_KEY, null);
            if (TextUtils.isEmpty(hashedWlanMac)) {
                String wlanMac = getWlanMac(context);
                if (!TextUtils.isEmpty(wlanMac)) {
                    hashedWlanMac = HashUtils.hash(wlanMac);
                    getRecordStore().putString(WLAN_MAC_KEY, hashedWlanMac);
                }
            }
        }
        Logger.info(TAG, "hashedMac: " + hashedWlanMac);
        return hashedWlanMac;
    }

    /**
     * Below Marshmallow asks WifiManager; from Marshmallow on WifiManager no longer reports the
     * real address, so the wlan0 interface is read directly.
     */
    private static String getWlanMac(Context context) {
        String macAddress = null;
        try {
            macAddress = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ?
                    ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                            .getConnectionInfo().getMacAddress() : getWlanMacFromInterfaces();
        } catch (Exception e) {
            Logger.error(TAG, "Get the mac exception", e);
        }

        return macAddress;
    }

    /**
     * Formats the wlan0 hardware address as uppercase two-digit hex pairs joined by colons; bytes
     * 0x1A, 0x2B give "1A:2B:" and the trailing colon is then removed, giving "1A:2B". Null when
     * no wlan0 interface exists or its address is empty.
     */
    private static String getWlanMacFromInterfaces() {
        try {
            Enumeration<NetworkInterface> allInterface = NetworkInterface.getNetworkInterfaces();
            if (allInterface == null) {
                return null;
            }
            while (allInterface.hasMoreElements()) {
                NetworkInterface networkInterface = allInterface.nextElement();
                if (networkInterface != null && TextUtils.equals("wlan0", networkInterface.getName())) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes != null && macBytes.length > 0) {
                        final StringBuilder macBuilder = new StringBuilder();
                        for (byte b : macBytes) {
                            macBuilder.append(String.format("%02X:", b));
                        }
                        int macBuilderLength = macBuilder.length();
                        if (macBuilderLength > 0) {
                            macBuilder.deleteCharAt(macBuilderLength - 1);
                        }
                        return macBuilder.toString();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "Get the mac address on android M failed.", e);
        }
        return null;
    }

    /**
     * Name of the preference store that holds the persisted identifiers.
     */
    private static final String RECORD_NAME = "_m_rec";
    /**
     * Volatile so the double-checked creation below publishes a fully built instance to other
     * threads.
     */
    private static volatile PreferenceStore recordStore;

    /**
     * Creates the store once under the class lock; the second null check stops two racing threads
     * from each making one.
     */
    private static PreferenceStore getRecordStore() {
        if (recordStore == null) {
            synchronized (AndroidUtils.class) {
                if (recordStore == null) {
                    recordStore = new PreferenceStore(RECORD_NAME);
                }
            }
        }
        return recordStore;
    }

    /**
     * Returns the hash of ANDROID_ID, or "" rather than null when reading or hashing throws.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = HashUtils.hash(Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        } catch (Exception ignore) {

        }
        return androidId;
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    private static final String UNKNOWN_VALUE = "UNKNOWN";

    /**
     * Substitutes "UNKNOWN" when the incremental build string is empty.
     */
    public static String getIncrementalVersion() {
        return TextUtils.isEmpty(Build.VERSION.INCREMENTAL)
                ? UNKNOWN_VALUE : Build.VERSION.INCREMENTAL;
    }

    public static String getMiuiVersionName() {
        // Falls back to "UNKNOWN" when the property is not set.
        return SystemProperties.get("ro.miui.ui.version.name", UNKNOWN_VALUE);
    }

    /**
     * Returns "android" only when both version properties come back null, else "xiaomi"; both raw
     * values are logged first.
     */
    public static String isMiui() {
        Logger.debug(TAG, "ro.miui.ui.version.name = " + SystemProperties.get("ro.miui.ui.version.name"));
        Logger.debug(TAG, "ro.miui.ui.version.code = " + SystemProperties.get("ro.miui.ui.version.code"));
        return (SystemProperties.get("ro.miui.ui.version.name") == null
                && SystemProperties.get("ro.miui.ui.version.code") == null) ?
                "android" : "xiaomi";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getLocale() {
        // Empty string when no default locale is available.
        return Locale.getDefault() != null ? Locale.getDefault().toString() : "";
    }

    public static String getLanguage() {
        // A non-empty persist.sys.language property wins over the default locale's language.
        String language = SystemProperties.get("persist.sys.language", "");
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static String getMiuiRegion() {
        return SystemProperties.get("ro.miui.region", "");
    }

    public static String getCarrierName() {
        return SystemProperties.get("ro.carrier.name", "");
    }

    /**
     * Returns -1 when the display metrics cannot be read.
     */
    public static float getDeviceDensity(Context c) {
        float ret = -1f;
        try {
            DisplayMetrics metrics = c.getResources().getDisplayMetrics();
            ret = metrics.density;
        } catch (Exception e) {
            Logger.error(TAG, "getDeviceDensity exception", e);
        }
        return ret;
    }

    /**
     * Zero means not computed yet; taking min and max of width and height makes both values the
     * same in either orientation.
     */
    private static volatile int minScreenSize;
    private static volatile int maxScreenSize;

    /**
     * Computed from the first context passed in and reused afterwards.
     */
    public static int getMinScreenSize(Context context) {
        if (minScreenSize == 0) {
            minScreenSize = Math.min(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
        }
        return minScreenSize;
    }

    public static int getMaxScreenSize(Context context) {
        if (maxScreenSize == 0) {
            maxScreenSize = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
        }
        return maxScreenSize;
    }

    /**
     * Rounds to the nearest pixel; at density 2.75, 16 dp gives 44.0 and 44, while 15 dp gives
     * 41.25 and 41.
     */
    public static int dipToPx(Context context, int dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(density * dipValue);
    }

    /**
     * Reads DEBUG from the BuildConfig class named after the application's package; false when
     * that class or field is absent or any step throws.
     */
    public static boolean isDebugBuild() {
        boolean ret = false;
        try {
            String className = ApplicationContextHolder.getApplicationContext().getPackageName() + ".BuildConfig";
            Class<?> buildConfig = Class.forName(className);
            Field field = buildConfig.getField("DEBUG");
            ret = (Boolean) field.get(null);
        } catch (Exception ignore) {

        }
        return ret;
    }

    /**
     * Zero or below means not yet resolved, so the lookup repeats until it yields a positive
     * height.
     */
    private static volatile int statusBarHeight;

    /**
     * Looks up the platform's internal status_bar_height dimension by reflection and resolves it
     * with the system context. A resolved 0 falls back to 20 dp converted with the system display
     * metrics, for example 60 pixels at density 3.
     */
    public static int getStatusBarHeight() {
        if (statusBarHeight <= 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Field field = c.getField("status_bar_height");
                int resourceId = field.getInt(null);
                Context context = SystemContextHolder.getContext();
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                if (statusBarHeight == 0) {
                    statusBarHeight = (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                                    Resources.getSystem().getDisplayMetrics());
                }
                Logger.debug(TAG, "statusBarHeight:" + statusBarHeight);
            } catch (Exception e) {
                Logger.error(TAG, "getStatusBarHeight exception", e);
            }
        }
        return statusBarHeight;
    }

    /**
     * Uses setBackground from Jelly Bean on and the older setBackgroundDrawable before it; a null
     * view is ignored.
     */
    public static void setBackgroundCompat(final View view, final Drawable drawable) {
        if (view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }
}
