package com.renmelor.nbajam_intsxperia_wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renmelor.download.DownloadActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContentDownloadTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void launchDownloadsWhatIsMissingAndStartsTheGame() throws Exception
	{
		// a.dat is absent locally and must be fetched. b.dat is stored with the same 6-byte length
		// as the server's copy, so it must be kept although its bytes differ, which proves that
		// only the size is compared.
		File served = folder.newFolder();
		Files.write(new File(served, "a.dat").toPath(), "fetched".getBytes());
		Files.write(new File(served, "b.dat").toPath(), "server".getBytes());
		File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "content");
		stored.mkdirs();
		Files.write(new File(stored, "b.dat").toPath(), "stored".getBytes());
		HttpServer server = Start.serve(served);
		try
		{
			ContentDownload launcher = Robolectric.buildActivity(ContentDownload.class).setup().get();
			assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launcher.getRequestedOrientation());
			List<String> calls = new ArrayList<String>();
			Start.download(launcher, Start.gl(calls));
			// the last frame shows the bar filled across the width
			assertTrue(calls.contains("glScissor" + Arrays.toString(new Object[] { 0, 216, 800, 48 })));
			assertEquals("fetched", new String(Files.readAllBytes(new File(stored, "a.dat").toPath())));
			assertEquals("stored", new String(Files.readAllBytes(new File(stored, "b.dat").toPath())));
			// A complete download finishes the launcher and starts NBAJamActivity.
			assertTrue(launcher.isFinishing());
			assertEquals(NBAJamActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void lostFocusHoldsTheDownloadAndDestroyEndsItWithoutResult() throws Exception
	{
		HttpServer server = Start.serve(new File("stubs/content"));
		try
		{
			ActivityController<ContentDownload> destroyed = Robolectric.buildActivity(ContentDownload.class).setup();
			// The download is started while unfocused, so the worker holds. The activity is then
			// destroyed before focus returns. The sleep and the looper idle give any result time
			// to be posted, yet no activity may start.
			destroyed.get().onWindowFocusChanged(false);
			destroyed.get().startDownloadActivity(null);
			destroyed.destroy();
			destroyed.get().onWindowFocusChanged(true);
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(destroyed.get()).getNextStartedActivity());

			ActivityController<ContentDownload> held = Robolectric.buildActivity(ContentDownload.class).setup();
			held.get().onWindowFocusChanged(false);
			held.get().startDownloadActivity(null);
			Thread.sleep(300);
			// Held by the lost focus, the second flow must not have counted any byte yet.
			assertEquals(0f, held.get().activity.getProgress(), 0f);
			// Pausing and resuming must release the hold even though focus never comes back,
			// letting the download finish.
			held.pause().resume();
			Start.download(held.get(), Start.gl(new ArrayList<String>()));
			assertTrue(held.get().isFinishing());
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void unreachableServerClosesTheApp() throws Exception
	{
		// Binding port 0 and closing the socket leaves a loopback port that nothing listens on, so
		// the list request fails to connect.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		DownloadActivity.SERVER_URL = "http://localhost:" + socket.getLocalPort() + "/";
		socket.close();
		ContentDownload launcher = Robolectric.buildActivity(ContentDownload.class).setup().get();
		// Turns System.exit into a SecurityException carrying its status, so the test survives it;
		// every other permission is allowed.
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(Permission permission)
			{
			}

			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			Start.download(launcher, Start.gl(new ArrayList<String>()));
			fail("the app stayed open");
		}
		catch(SecurityException e)
		{
			// The unreachable server must end the app with status 0, with the launcher finishing
			// and no activity started.
			assertEquals("exit 0", e.getMessage());
		}
		finally
		{
			System.setSecurityManager(null);
		}
		assertTrue(launcher.isFinishing());
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void withoutDownloadsGoesStraightToTheGame()
	{
		// With USE_ADC off, setup alone must finish the launcher and start NBAJamActivity.
		ContentDownload.USE_ADC = false;
		try
		{
			ContentDownload launcher = Robolectric.buildActivity(ContentDownload.class).setup().get();
			assertTrue(launcher.isFinishing());
			assertEquals(NBAJamActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		}
		finally
		{
			ContentDownload.USE_ADC = true;
		}
	}

	@Test
	public void runningGameTaskClosesTheLauncherAtOnce()
	{
		// Reports a running task based on NBAJamActivity with two activities; the launcher must
		// then finish at once without setting any content view.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), NBAJamActivity.class);
		task.numActivities = 2;
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Arrays.asList(task));
		ContentDownload launcher = Robolectric.buildActivity(ContentDownload.class).setup().get();
		assertTrue(launcher.isFinishing());
		assertEquals(0, ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildCount());
	}
}
