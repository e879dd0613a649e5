/*
 * Combines two drawable images, whose ids arrive as the int extras "pic1" and "pic2", into one
 * bitmap with a marker drawn over the seam, then posts that bitmap with a user-typed message to
 * the Facebook "me/photos" endpoint. Every Facebook session state change goes to
 * mFBStatusCallback. When the session opens, it either asks for publish_actions or shows a
 * confirmation dialog. The dialog's Post button starts an asynchronous upload, and the activity
 * finishes once that upload completes. The combined bitmap is kept in mImage, which both the
 * dialog preview and the upload read. UiLifecycleHelper receives the activity's create, result,
 * save and destroy calls so the SDK's login and permission screens can report back here.
 */
package com.zalritor.twopics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import java.util.Arrays;
import java.util.List;

public class ShareOnFacebook extends Activity
{
	private Dialog mConfirmationDialog;
	private UiLifecycleHelper	uiHelper;


	private Bitmap mImage;


	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);    	    	
    	// requestWindowFeature must come before setContentView, or Android throws, so the window
    	// setup is ordered this way.
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);    	    	
        setContentView(R.layout.facebook_layout); 
        
   		
        
        // The helper gets the same callback as openActiveSession, so state changes from login
        // results returning through onActivityResult reach the same handler.
        uiHelper = new UiLifecycleHelper(this, mFBStatusCallback);
        uiHelper.onCreate(savedInstanceState);
        
        // Passing true lets the SDK show its login UI when no session is cached; results arrive
        // asynchronously in mFBStatusCallback.
        Session.openActiveSession(this, true, mFBStatusCallback);
        
        // A missing extra yields 0, which is then passed to BitmapFactory as a resource id.
        int id1 = getIntent().getIntExtra("pic1", 0);
        int id2 = getIntent().getIntExtra("pic2", 0);
        mImage = combineImages(getResources(), id1, id2);

	}
	
	
	Session.StatusCallback mFBStatusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {        
        	// Session 'session' has a new state
            if(state == SessionState.OPENED)
            {
            	// Session is opened
            	List<String> permissions = session.getPermissions();
            	// If the permission is missing, it is requested here; a successful grant arrives
            	// as OPENED_TOKEN_UPDATED, which shows the dialog below.
            	if (!isRquestedPermissionPresent(permissions, "publish_actions")) {
            	    Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(ShareOnFacebook.this, Arrays.asList("publish_actions"));
            	    session.requestNewPublishPermissions(newPermissionsRequest);
            	}
            	else {
            		sendBrag();
            	}
            }
            else if(state == SessionState.OPENED_TOKEN_UPDATED)
            {
        		sendBrag();
            }
            else if(state == SessionState.CLOSED_LOGIN_FAILED) {
            	// A user cancel closes the activity quietly, while any other login failure shows
            	// an error dialog first and closes when OK is pressed.
            	if (exception instanceof FacebookOperationCanceledException) {
            		// User cancelled to log in, exit from the activity
            		finish();			
            	}
            	else {    // Login failed, show an error before exiting
            		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ShareOnFacebook.this);        	
            		alertBuilder.setTitle(R.string.error);
            		alertBuilder.setMessage(R.string.err_more_games);
            		alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int which) {
        			            dialog.dismiss();
        			            ShareOnFacebook.this.finish();
        					}
        				});        
            		alertBuilder.create().show();
            	}
            }
        }
    };
	
	/**
	 * Linear, case-insensitive match against the granted list; gives false for a null or empty
	 * requested name and for an empty list.
	 */
	private boolean isRquestedPermissionPresent(List<String> grantedPermissions, String requestedPermission)
	{
		boolean bRet = false;
		if (requestedPermission != null && (0 != requestedPermission.length())) {
			for (int i = 0; i < grantedPermissions.size(); i++) {
				String temp = grantedPermissions.get(i);
				if (0 == requestedPermission.compareToIgnoreCase(temp)) {
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Forwarding the result lets the session finish the login or permission flow started by
		// the SDK.
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}
	
	
	private static final int SELECTION = 1;
	
    /* This method combines 2 images into a single bitmap
     * 
     */
    public static Bitmap combineImages(Resources resources, int nImageId1, int nImagId2) {
        Bitmap image1 = BitmapFactory.decodeResource(resources, nImageId1);
        Bitmap image2 = BitmapFactory.decodeResource(resources, nImagId2);
        Bitmap image3 = BitmapFactory.decodeResource(resources, R.drawable.q_mark);
        int internal_padding = 8;
        // Canvas size comes from image1 alone: two of its widths plus 8 pixels of padding, at its
        // height. For example, 100x120 images give a 208x120 bitmap, and image2 starts at x=108.
        Bitmap bitmap = Bitmap.createBitmap(image1.getWidth() * 2 + internal_padding, image1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(bitmap);
        comboImage.drawBitmap(image1, 0, 0, null);
        comboImage.drawBitmap(image2, image1.getWidth() + internal_padding, 0f, null);
        // Centres q_mark on image1's right edge, shifted 4 right and 2 down; a 40x40 mark on a
        // 100x120 image lands at (84, 42).
        comboImage.drawBitmap(image3, image1.getWidth() - image3.getWidth()/2 + 4, image1.getHeight()/2 - image3.getHeight()/2 + 2, null);
        return bitmap;
    }

    private void sendBrag()
    {
    	displayFBConfirmationDialog();	
    }
		
	private void displayFBConfirmationDialog()
	{
		// A new dialog is built on each call. It cannot be dismissed by back or an outside touch,
		// so only Post or Cancel closes it.
		mConfirmationDialog = new Dialog(this);
		mConfirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mConfirmationDialog.setContentView(R.layout.fb_confirm_dialog);
		mConfirmationDialog.setCancelable(false);
		mConfirmationDialog.setCanceledOnTouchOutside(false);
		
		Button butPost = (Button)mConfirmationDialog.findViewById(R.id.buttonPost);
		Button butCancel = (Button)mConfirmationDialog.findViewById(R.id.buttonCancel);
		final EditText editText = (EditText)mConfirmationDialog.findViewById(R.id.editText1);
		ImageView image = (ImageView)mConfirmationDialog.findViewById(R.id.imageView1);
		
		editText.setText("");
		image.setImageBitmap(mImage);
					
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		// Size derived from the screen width
		int nHeight = (int) (displaymetrics.widthPixels*(0.2));
		
		// Make the preview image square, sized according to the screen width
		android.view.ViewGroup.LayoutParams params = image.getLayoutParams();
	    // The existing layout params are changed in place before show(), so the new size applies
	    // on the first layout.
	    params.height = nHeight; 
	    params.width = nHeight; 
	    
		butCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Cancel ends the whole activity, not just the dialog.
				mConfirmationDialog.cancel();
				finish();			
			}
		});
		
		butPost.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The message is read at click time. The dialog closes right away while the upload
				// continues in the background.
				postPhoto(editText.getText().toString());
				mConfirmationDialog.cancel();
			}
		});
		
		mConfirmationDialog.show();
	}
	
	private void postPhoto(String strText)
	{
		Bundle params = new Bundle();
		// The bitmap travels as the "source" parcelable, which the SDK sends as the photo data.
		params.putParcelable ("source", mImage);
		params.putString("message", strText);
		
		Request request = new Request(Session.getActiveSession(),
		        "me/photos", params, HttpMethod.POST,
		        new Request.Callback() {
		                	@Override
		                	public void onCompleted(Response response) {
		                		// Callback after complete
		                		if (response.getError() != null) {
		                		}
		                    	// The activity finishes after the request completes, whether or
		                    	// not it returned an error.
		                    	finish();
		                	}
		    });
		
		request.executeAsync();
	}	
}
