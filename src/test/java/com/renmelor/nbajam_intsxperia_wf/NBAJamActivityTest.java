/*
 * Tests NBAJamActivity's view setup, its static helpers and the app's manifest entries under
 * Robolectric. The helpers are static and take no activity, so each is called right after setup.
 * Each is checked against values placed in Robolectric's shadows of the wifi, audio and activity
 * services.
 */
package com.renmelor.nbajam_intsxperia_wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NBAJamActivityTest
{
	@Test
	public void showsTheEngineViewAndRendersContinuouslyOnlyWhileFocused()
	{
		NBAJamActivity game = Robolectric.buildActivity(NBAJamActivity.class).setup().get();
		// The content view holds the engine's frame layout, whose first child is the GL view.
		FrameLayout frame = (FrameLayout) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		GLSurfaceView view = (GLSurfaceView) frame.getChildAt(0);
		// Losing focus must drop to rendering on request only, and regaining it must restore
		// continuous rendering.
		game.onWindowFocusChanged(false);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
		game.onWindowFocusChanged(true);
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
	}

	@Test
	public void helpersAnswerFromTheDevice()
	{
		NBAJamActivity game = Robolectric.buildActivity(NBAJamActivity.class).setup().get();
		assertEquals("1.0", NBAJamActivity.getVersionName());

		WifiManager wifi = (WifiManager) game.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		assertTrue(NBAJamActivity.isWifiEnabled());
		// The helpers must hand back the shadowed DHCP address and netmask unchanged.
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0A01A8C0;
		dhcp.netmask = 0x00FFFFFF;
		shadowOf(wifi).setDhcpInfo(dhcp);
		assertEquals(0x0A01A8C0, NBAJamActivity.GetSelfIPAddress());
		assertEquals(0x00FFFFFF, NBAJamActivity.GetNetMask());

		shadowOf((AudioManager) game.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		assertTrue(NBAJamActivity.isAnyMusicPlaying());

		// held once however often it is asked for, so one release frees it
		NBAJamActivity.holdMulticastLock();
		NBAJamActivity.holdMulticastLock();
		WifiManager.MulticastLock lock = NBAJamActivity.mcLock;
		assertTrue(lock.isHeld());
		NBAJamActivity.releaseMulticastLock();
		assertFalse(lock.isHeld());
		// Releasing must both free the lock and clear mcLock.
		assertNull(NBAJamActivity.mcLock);

		// openUrl must start a view intent for the parsed address, and startWifiSettings must
		// return true and open the wifi settings screen.
		NBAJamActivity.openUrl("http://localhost/news");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://localhost/news"), view.getData());
		assertTrue(NBAJamActivity.startWifiSettings());
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void appResourcesKeepTheCommittedIds()
	{
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric reads the application class and its label, icon and theme from the manifest;
		// these must match NBAApp and the R ids.
		assertTrue(app instanceof NBAApp);
		assertEquals(R.string.app_name, app.getApplicationInfo().labelRes);
		assertEquals(R.drawable.icon, app.getApplicationInfo().icon);
		assertEquals(R.style.Theme_NoBackgroundFullscreen, app.getApplicationInfo().theme);
		assertEquals("Basketball", app.getString(R.string.app_name));
		assertNotNull(app.getDrawable(R.drawable.icon));
	}
}
