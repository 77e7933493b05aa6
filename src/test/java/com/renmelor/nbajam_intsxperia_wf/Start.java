package com.renmelor.nbajam_intsxperia_wf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;

import com.renmelor.download.DownloadActivity;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app as a user would, under Robolectric: starts the content server stand-in over
 * stubs/content, launches ContentDownload, plays the GL thread's part, lets the download run and
 * brings up the activity that ContentDownload started. mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		HttpServer server = serve(new File("stubs/content"));
		System.out.println("content server stand-in at " + DownloadActivity.SERVER_URL);
		ContentDownload launcher = Robolectric.buildActivity(ContentDownload.class).setup().get();
		System.out.println("launched " + launcher.getClass().getName());
		download(launcher, gl(new java.util.ArrayList<String>()));
		Intent next = shadowOf(launcher).getNextStartedActivity();
		System.out.println("launcher finishing: " + launcher.isFinishing() + ", started: " + next.getComponent().getClassName());
		// The game activity is built from the intent that the launcher started.
		Activity game = Robolectric.buildActivity(NBAJamActivity.class, next).setup().get();
		System.out.println("came up: " + game.getClass().getName() + " showing "
				+ ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		server.stop(0);
	}

	/**
	 * Starts the content server stand-in over folder and points the download at it.
	 */
	static HttpServer serve(File folder) throws Exception
	{
		HttpServer server = ContentServer.start(0, folder);
		// Port 0 gives a free port, read back here so each server gets its own URL.
		DownloadActivity.SERVER_URL = "http://localhost:" + server.getAddress().getPort() + "/";
		return server;
	}

	/**
	 * Does the GL thread's part for the renderer that the launcher set on its GLSurfaceView: creates
	 * the surface, draws frames until the download's result is posted, draws one more and delivers
	 * the result.
	 */
	static void download(ContentDownload launcher, GL10 gl) throws Exception
	{
		GLSurfaceView view = (GLSurfaceView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		// The renderer is reached through GLSurfaceView's private mRenderer field, so this depends
		// on that field's name in the Android classes that Robolectric loads.
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(view);
		renderer.onSurfaceCreated(gl, null);
		// A fixed size that ContentDownloadTest's scissor check relies on.
		renderer.onSurfaceChanged(gl, 800, 480);
		// The main looper stays idle until the worker posts its result with runOnUiThread.
		// Meanwhile a frame runs every 20 ms, at most 500 of them, about 10 seconds.
		for(int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
		{
			renderer.onDrawFrame(gl);
			Thread.sleep(20);
		}
		// One more frame draws the final progress, then idling the looper delivers the result to
		// the listener.
		renderer.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Stand-in for the device's GL: notes each call as its name and arguments, draws nothing.
	 */
	static GL10 gl(final List<String> calls)
	{
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				// Each call is noted as its name plus its argument list, for example glScissor[0,
				// 216, 800, 48], and returns null.
				calls.add(method.getName() + Arrays.toString(args));
				return null;
			}
		});
	}
}
