/*
 * Hashes the running package's first signing certificate and compares it with a fixed value; on a
 * mismatch, it schedules the process to exit on the main thread a few seconds later. If the
 * package lookup fails or there is no signature, nothing happens.
 */
package app.integrity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class IntegrityCheck {
    public static void checkSignature(Context context) {
        Signature[] signatures = null;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (Exception ignored) {
        }

        // Only the first signature is examined, even if the package reports several.
        if (signatures == null || signatures[0] == null) return;

        final String sigChars = signatures[0].toCharsString();
        if (sigChars == null) return;

        // String.hashCode gives only 32 bits, so two different signatures can produce the same
        // hash.
        final int currentHash = sigChars.hashCode();
        final int expectedHash = Integer.valueOf("386333006");

        // On a signature mismatch, terminate the process after a random 2-6 second delay
        if (currentHash != expectedHash) {
            // Because the exit is posted to the main looper, it runs on the UI thread whichever
            // thread called this method.
            Handler handler = new Handler(Looper.getMainLooper());
            int delaySeconds = new Random().nextInt(5) + 2;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, delaySeconds * 1000);
        }
    }
}
