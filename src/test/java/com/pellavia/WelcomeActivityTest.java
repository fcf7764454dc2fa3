/*
 * Drives WelcomeActivity under Robolectric and answers each runtime permission request by hand.
 * answer takes the request Intent the activity just started and replies with RESULT_OK, carrying
 * the same permission names and one result code. Each test then checks which permission was asked
 * for, what starts next, and that the screen finishes.
 */
package com.pellavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.DialogInterface;
import android.os.Looper;

import host.MidpRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

// The permission requests of WelcomeActivity: both granted open MainActivity, a refusal ends with a warning.
@RunWith(MidpRunner.class)
public class WelcomeActivityTest {
	/**
	 * These are the extra keys of the platform's permission request Intent, and the reply reuses
	 * them so that the activity can read the outcome.
	 */
	static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
	static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

	// answers the next permission request with result r
	private static Intent answer(WelcomeActivity w, int r) {
		Intent i = shadowOf(w).getNextStartedActivity();
		String[] names = i.getStringArrayExtra(NAMES);
		// Only one result is given, so each request is expected to name a single permission, and
		// the tests check only index 0.
		shadowOf(w).receiveResult(i, Activity.RESULT_OK, new Intent().putExtra(NAMES, names).putExtra(RESULTS, new int[] { r }));
		return i;
	}

	@Test
	public void grantsLeadToMainActivity() {
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(Manifest.permission.READ_PHONE_STATE, answer(w, PackageManager.PERMISSION_GRANTED).getStringArrayExtra(NAMES)[0]);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, answer(w, PackageManager.PERMISSION_GRANTED).getStringArrayExtra(NAMES)[0]);
		// MainActivity starts only after the second grant, so both requests must be answered in
		// order first.
		assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		assertTrue(w.isFinishing());
	}

	@Test
	public void refusalWarnsAndCloses() {
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		answer(w, PackageManager.PERMISSION_DENIED);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the dialog's click posted before isFinishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(w.isFinishing());
	}
}
