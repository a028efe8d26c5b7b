/*
 * Robolectric tests that run UnityExample's fake Play Store and Unity start, then compare the
 * joined log messages with what the plug-in should have logged or sent to the game. Each test
 * first builds the device state with playStore, then starts the plug-in with unity, and changes
 * the shadow application between starts to produce each failure answer.
 */
package com.alvinor.installref;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    static final String REFERRER = "utm_source=news";

    static String logs(String tag) {
        // Each message gets a trailing semicolon, so messages "a" and "b" give "a;b;" and a tag
        // with no messages gives an empty string.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg + ";").collect(Collectors.joining());
    }

    @Test
    public void manifestReceiverLogsTheReferrer() throws Exception {
        UnityExample.playStore(REFERRER);
        // The broadcast is only delivered when the main looper runs its queued work, so the log
        // would still be empty without this step.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(REFERRER + ";", logs(Main.TAG));
    }

    @Test
    public void startSendsTheReferrerToTheGame() throws Exception {
        UnityExample.playStore(REFERRER);
        UnityExample.unity();
        assertEquals("AndroidHandler.OnEvent(" + REFERRER + ");", logs("Unity"));
    }

    @Test
    public void setupAnswersThatSendTheGameNothing() throws Exception {
        UnityExample.unity(); // no Play Store: FEATURE_NOT_SUPPORTED
        UnityExample.playStore(REFERRER);
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(UnityExample.BIND_ACTION);
        UnityExample.unity(); // SERVICE_UNAVAILABLE
        shadowOf(RuntimeEnvironment.getApplication()).setThrowInBindService(new SecurityException());
        UnityExample.unity(); // PERMISSION_ERROR, which the switch does not name
        // All the expected entries come from Main.TAG. Any UnitySendMessage call would add a Unity
        // entry after them and break the match, so this checks that none of the three starts sent
        // the game anything.
        assertEquals("START METHOD;OnCreate METHOD;" + REFERRER + ";START METHOD;OnCreate METHOD;"
                + "START METHOD;responseCode not found.;OnCreate METHOD;", logs(Main.TAG) + logs("Unity"));
    }
}
