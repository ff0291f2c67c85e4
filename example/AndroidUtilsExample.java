/*
 * Hands Robolectric's application to the library's context holder, then prints what each
 * AndroidUtils query returns on that simulated device, one labelled line per query. Nothing is
 * asserted, so the output is only for reading.
 */
import android.app.Application;

import com.miui.zeus.utils.ApplicationContextHolder;
import com.miui.zeus.utils.systeminfo.AndroidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Calls AndroidUtils as an app would, on Robolectric's device, and prints its answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsExample {
    @Test
    public void printDeviceAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        // Must run before the queries: isDebugBuild takes no context and, as the unit tests show,
        // answers from the context in this holder.
        ApplicationContextHolder.setApplicationContext(app);

        System.out.println("version name:       " + AndroidUtils.getSelfVersionName(app));
        System.out.println("version code:       " + AndroidUtils.getSelfVersionCode(app));
        System.out.println("installed:          " + AndroidUtils.isPackageInstalled(app, app.getPackageName()));
        System.out.println("process name:       " + AndroidUtils.getCurrentProcessName(app));
        // The unit test expects true when the current process is named after the app's package.
        System.out.println("main process:       " + AndroidUtils.isMainProcess(app));
        System.out.println("model:              " + AndroidUtils.getModel());
        System.out.println("OS version:         " + AndroidUtils.getOsVersion(app));
        System.out.println("language:           " + AndroidUtils.getLanguage());
        System.out.println("locale:             " + AndroidUtils.getLocale());
        System.out.println("MIUI or android:    " + AndroidUtils.isMiui());
        System.out.println("density:            " + AndroidUtils.getDeviceDensity(app));
        // Uses the density printed above; at density 2 the unit tests expect 96.
        System.out.println("48dp in px:         " + AndroidUtils.dipToPx(app, 48));
        System.out.println("min screen size:    " + AndroidUtils.getMinScreenSize(app));
        System.out.println("max screen size:    " + AndroidUtils.getMaxScreenSize(app));
        System.out.println("status bar height:  " + AndroidUtils.getStatusBarHeight());
        // Prints a 32-digit hex digest rather than the raw Settings value.
        System.out.println("hashed Android id:  " + AndroidUtils.getAndroidId(app));
        System.out.println("device provisioned: " + AndroidUtils.isDeviceProvisioned(app));
        System.out.println("debug build:        " + AndroidUtils.isDebugBuild());
    }
}
