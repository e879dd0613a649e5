// Stand-in for the Facebook SDK's login session (sign-in is not rebuilt): opening logs in at once and
// permissions are granted as asked; the callbacks come later, on the main looper, as the real SDK answers.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> mPermissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			mPermissions = permissions;
		}
	}

	private static Session sActiveSession;

	private final StatusCallback mCallback;
	private final List<String> mPermissions = new ArrayList<String>();

	private Session(StatusCallback callback) {
		mCallback = callback;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		sActiveSession = new Session(callback);
		sActiveSession.report(SessionState.OPENED);
		return sActiveSession;
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public List<String> getPermissions() {
		return mPermissions;
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		mPermissions.addAll(request.mPermissions);
		report(SessionState.OPENED_TOKEN_UPDATED);
	}

	private void report(final SessionState state) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mCallback.call(Session.this, state, null);
			}
		});
	}
}
