/*
 * Checks two sample wirings under Robolectric: that BusEventSample's four events each reach their
 * own handler, on the expected thread, while the sample is bound and not after it is unbound, and
 * that DartsSample resolves one shared ISampleCore. Handler output is read back from ShadowLog by
 * tag, so the checks compare counts and message prefixes. The bus test first counts what other
 * bound instances in the same JVM handle, and it measures its own handlers against that count.
 */
package com.yy.mobile.plugin.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.api.darts.DartsLauncher;
import com.yy.android.sniper.apt.darts.channel$$$DartsFactory$$$ebdc2c3e1f393323dc743a1049da566e;
import com.yy.mobile.plugin.channel.sample.busevent.BusEventSample;
import com.yy.mobile.plugin.channel.sample.darts.DartsSample;
import com.yy.mobile.plugin.channel.sample.darts.core.ISampleCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SampleWiringTest {

    /**
     * Returns the message text of every entry ShadowLog holds for the tag, in recorded order; the
     * list grows with each post, so callers compare totals.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> busLogsAfterBackground() throws InterruptedException {
        // Runs work already queued on the main looper, then waits 300 ms so handlers posted to
        // background threads can log before the BusEventSample entries are read.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        return logs("BusEventSample");
    }

    @Test
    public void eachSampleEventReachesItsHandlerOnItsBusUntilUnbound() throws Exception {
        PluginBus.registerPluginBus();
        // A plugin started earlier in this JVM keeps its own sample bound: count what that handles.
        BusEventSample probe = new BusEventSample();
        probe.onEventBind();
        probe.onEventUnBind();
        probe.postSampleEvents();
        // The probe is unbound when it posts, so every line logged here comes from other bound
        // instances; earlier is the count one post produces without this test's handlers.
        int earlier = busLogsAfterBackground().size();
        BusEventSample sample = new BusEventSample();
        sample.onEventBind();
        sample.postSampleEvents();

        List<String> handled = busLogsAfterBackground();
        // The second post is handled by the others again plus the four handlers of the bound
        // sample; with earlier = 4 the log holds 4 + 4 + 4 = 12 lines.
        assertEquals(2 * earlier + 4, handled.size());
        // Each handler ends its message with "thread: " and a thread name; only the
        // non-main-thread handler must report a name other than the test thread's.
        String main = "thread: " + Thread.currentThread().getName();
        for (String message : handled) {
            if (message.startsWith("onDefaultBusEventOnNonMainThread")) {
                assertNotEquals(message, main, message.substring(message.indexOf("thread: ")));
            } else {
                assertEquals(message, main, message.substring(message.indexOf("thread: ")));
            }
        }
        // The text before the first comma names the handler, so four distinct prefixes show the
        // four events went to four different handlers.
        assertEquals(4, handled.stream().map(m -> m.substring(0, m.indexOf(','))).distinct().count());

        sample.onEventUnBind();
        sample.postSampleEvents();
        // After unbinding, the third post is handled only by the others, adding earlier once more;
        // with earlier = 4 that is 12 + 4 = 16.
        assertEquals(3 * earlier + 4, busLogsAfterBackground().size());
    }

    @Test
    public void dartsSampleResolvesOneSampleCoreCreatedOnce() {
        // DartsApi must hold this factory before DartsSample or DartsLauncher look up any core.
        DartsApi.init(new channel$$$DartsFactory$$$ebdc2c3e1f393323dc743a1049da566e());
        new DartsSample().runCoreSample();
        ISampleCore core = DartsLauncher.getDarts(ISampleCore.class);

        // A second lookup must return the very object the first one gave.
        assertSame(core, DartsLauncher.getDarts(ISampleCore.class));
        List<String> coreLogs = logs("SampleCoreImpl");
        // Made once per JVM: here, or by a plugin started earlier in it.
        assertTrue(coreLogs.stream().filter(m -> m.contains("onDartsCreated")).count() <= 1);
        // The sample run is expected to leave exactly three doSomething lines under the
        // SampleCoreImpl tag.
        assertEquals(3, coreLogs.stream().filter(m -> m.contains("doSomething")).count());
    }
}
