/*
 * Builds a Robolectric device on which the Play Store installed the app with a referrer, then
 * starts the plug-in as Unity would. playStore registers a com.android.vending package and an
 * install-referrer service that BIND_ACTION resolves to, whose binder answers with the referrer.
 * It then broadcasts INSTALL_REFERRER. unity sets a current activity, calls Main.start and drains
 * the main looper. playStore must run before unity for the bind to find the service.
 */
package com.alvinor.installref;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.unity3d.player.UnityPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/** The start: see the README. */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    static final String BIND_ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";

    @Test
    public void run() throws Exception {
        // Robolectric log calls are printed to standard output, so a run of this test shows what
        // the plug-in logged.
        ShadowLog.stream = System.out;
        // Without the referrer property no Play Store package is installed, and the plug-in runs
        // as on a device that lacks one.
        String referrer = System.getProperty("referrer");
        if (referrer != null) {
            playStore(referrer);
        }
        unity();
    }

    // The Play Store, having installed the app with this referrer.
    static void playStore(String referrer) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        ComponentName service = new ComponentName(store.packageName,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        ShadowPackageManager packages = shadowOf(application.getPackageManager());
        packages.installPackage(store);
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(BIND_ACTION));
        // Any bind to this component gets this binder, whose c answers every request with the
        // referrer under the key install_referrer.
        shadowOf(application).setComponentNameAndServiceForBindService(service,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle answer = new Bundle();
                        answer.putString("install_referrer", referrer);
                        return answer;
                    }
                });
        // The extra is named referrer, like the INSTALL_REFERRER broadcast that the Play Store
        // sends.
        application.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
    }

    static void unity() {
        // Each call creates and resumes a new Activity, so every start in a test gets its own
        // current activity.
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        Main.start();
        // Queued main-looper work, such as service connection callbacks, runs here, so callers can
        // read the logs as soon as this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
