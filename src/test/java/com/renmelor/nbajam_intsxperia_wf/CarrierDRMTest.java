/*
 * Tests CarrierDRM's device check and Language's string handling under Robolectric. Each DRM case
 * gets a fresh activity whose telephony shadow reports a chosen device id, so one id can pass and
 * another fail. The Language tests touch static state (strings, fileType) and put it back in
 * finally blocks, so later tests see it unchanged.
 */
package com.renmelor.nbajam_intsxperia_wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarrierDRMTest
{
	private Activity device(String deviceId)
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		return activity;
	}

	@Test
	public void keyOfThisDevicePassesAndAnotherDevicesKeyShowsTheAlert()
	{
		Activity first = device("358240051111110");
		// A second check on the same device must pass as well.
		assertTrue(new CarrierDRM(first, first).isDRMDone());
		assertTrue(new CarrierDRM(first, first).isDRMDone());

		Activity other = device("358240052222220");
		assertFalse(new CarrierDRM(other, other).isDRMDone());
		// A failed check must leave a LinearLayout as the content view's first child and keep its
		// alert in CarrierDRM.drmAlert.
		assertTrue(((ViewGroup) other.findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout);
		AlertDialog alert = CarrierDRM.drmAlert;
		assertTrue(alert.isShowing());
		assertEquals("Device check failed", shadowOf(alert).getTitle().toString());
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("This copy of the game"));
		assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		alert.dismiss();
		// After the alert is dismissed, onResume must show it again as a new dialog.
		CarrierDRM.onResume();
		assertNotSame(alert, CarrierDRM.drmAlert);
		assertTrue(CarrierDRM.drmAlert.isShowing());
	}

	@Test
	public void missingLocaleFailsToLoadAndEnglishLoads()
	{
		// CarrierDRM is given an activity before Language loads anything; an unknown locale must
		// make loadStrings return false.
		CarrierDRM.setInstance(Robolectric.buildActivity(Activity.class).setup().get());
		Language language = new Language();
		assertFalse(language.loadStrings("xx_YY"));
		assertTrue(language.loadStrings("en"));
		assertEquals("OK", Language.getString(Language.BTN_OK));
	}

	@Test
	public void getStringFillsMarkersInOrderAndLeavesTheRest()
	{
		String saved = Language.strings[0];
		Language.strings[0] = "%% of %% files, %% left";
		try
		{
			// Each %% takes the next argument in order; the third finds none and stays as written.
			assertEquals("1 of 2 files, %% left", Language.getString(0, new String[] { "1", "2" }));
		}
		finally
		{
			Language.strings[0] = saved;
		}
	}

	@Test
	public void readsUtf16LittleEndian() throws Exception
	{
		Field fileType = Language.class.getDeclaredField("fileType");
		fileType.setAccessible(true);
		fileType.set(null, Language.UNICODE);
		try
		{
			byte[] line = "Ünité\r\n".getBytes("UTF-16LE");
			// With fileType set to UNICODE, readTo must decode two-byte little-endian characters
			// and stop at the newline, leaving out both it and the carriage return before it.
			assertEquals("Ünité", Language.readTo(new DataInputStream(new ByteArrayInputStream(line)), '\n', true));
		}
		finally
		{
			fileType.set(null, Language.ASCII);
		}
	}
}
