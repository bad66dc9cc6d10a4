/*
 * Checks under Robolectric that the signature check queues nothing on the main looper for the
 * app's default signatures, but queues a task two to six seconds ahead once a different signature
 * is installed.
 */
package app.integrity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IntegrityCheckTest {
    @Test
    public void foreignSignatureExitsTwoToSixSecondsLater() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper looper = ShadowLooper.shadowMainLooper();
        IntegrityCheck.checkSignature(app);
        // A zero next-task time means the check scheduled nothing for a matching signature.
        assertTrue(looper.getNextScheduledTaskTime().isZero());

        // Overwrites the installed package's signatures so the second check sees a mismatch.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[] {new Signature("0102")};
        IntegrityCheck.checkSignature(app);
        // The scheduled time is absolute uptime, so subtracting the current uptime gives the
        // relative delay, e.g. 4500 minus 500 gives 4000.
        long delay = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue(delay >= 2000 && delay <= 6000);
    }
}
