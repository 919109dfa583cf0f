/*
 * Keeps the server running in real time: each pass of the loop sleeps 200 ms, then lets Host start
 * or end the service and run main-thread work, and Host.stop at the end frees the port.
 */
package com.torsatia.ftpserverpro;

import android.widget.TextView;

import com.torsatia.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens the launcher activity under Robolectric, taps its start control as a user
 * would, prints the server page, and keeps doing the host's part for -Dlaunch.seconds (60) so
 * that an FTP client on this machine can connect to 127.0.0.1 meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void run() throws Exception {
		FtpserverproActivity activity = Robolectric.buildActivity(FtpserverproActivity.class).setup().get();
		activity.findViewById(R.id.imageView1).performClick();
		Host.run();
		System.out.println(((TextView) activity.findViewById(R.id.textView2)).getText());
		System.out.println(((TextView) activity.findViewById(R.id.textView3)).getText());
		// Long.getLong reads the system property, so -Dlaunch.seconds=5 gives 5000 ms and no
		// property gives 60000.
		long end = System.currentTimeMillis() + 1000L * Long.getLong("launch.seconds", 60);
		while (System.currentTimeMillis() < end) {
			Thread.sleep(200);
			Host.run();
		}
		Host.stop();
	}
}
