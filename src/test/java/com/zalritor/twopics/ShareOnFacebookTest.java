/*
 * Starts the share activity with two sunflower pictures in its intent and idles until the confirm
 * dialog appears. It then checks that the dialog shows a picture and that either button ends the
 * activity: Post only after a further idle, Cancel at once.
 */
package com.zalritor.twopics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ShareOnFacebookTest extends GameTestCase {

	/**
	 * Builds a new activity on each call, so the cancel case runs on its own instance and not on
	 * the one already finished by Post.
	 */
	private static ShareOnFacebook confirmPost() {
		Intent intent = new Intent(AppController.getInstance(), ShareOnFacebook.class)
				.putExtra("pic1", R.drawable.sunflower1).putExtra("pic2", R.drawable.sunflower2);
		ShareOnFacebook share = Robolectric.buildActivity(ShareOnFacebook.class, intent).setup().get();
		idleFor(10); // logged in, then publish permission granted
		return share;
	}

	@Test
	public void loginConfirmAndPostOrCancel() {
		ShareOnFacebook share = confirmPost();
		// The newest dialog is taken to be the confirm dialog that the session callbacks opened
		// during the idle.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertNotNull(((ImageView) confirm.findViewById(R.id.imageView1)).getDrawable());
		confirm.findViewById(R.id.buttonPost).performClick();
		idleFor(10);
		// Finishing is checked only after idling, while the Cancel case below is checked with no
		// idle in between.
		assertTrue(share.isFinishing());

		ShareOnFacebook cancelled = confirmPost();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
		assertTrue(cancelled.isFinishing());
	}
}
