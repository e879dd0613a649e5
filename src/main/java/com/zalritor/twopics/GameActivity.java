/*
 * Runs one picture-word level at a time: two pictures, a pool of twelve letter buttons and a row
 * of solution slots sized to the answer. Tapping a pool letter animates it into the next free slot
 * and tapping a slot sends it back; once every non-space slot holds a letter the guess is checked
 * after a short delay, and either the congrats dialog opens or the row flashes and one letter
 * returns. Coins live in the game manager: the help dialog spends them on revealing or removing
 * letters, the buy dialog starts purchases, and finished video ads add them. The arrays
 * mButSolution, mButSolutionOriginalIndex and mButSolutionFixed are rebuilt for each level by
 * onCreate or loadNextLevel before loadGame and resizeUIElements, which both depend on them. In
 * Arabic mode slot order is mirrored against the solution string.
 */
package com.zalritor.twopics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.zalritor.core.AdManager;
import com.zalritor.core.BackgroundSolution;
import com.zalritor.core.ButtonHelpers;
import com.zalritor.core.ButtonLetter;
import com.zalritor.core.ButtonSolution;
import com.zalritor.core.CrossAdManager;
import com.zalritor.core.CustomAnimationListener;
import com.zalritor.core.GameData;
import com.zalritor.core.GameManager;
import com.zalritor.core.SoundPlayer;
import com.zalritor.core.Utils;
import com.zalritor.core.VideoAdType;
import com.zalritor.twopics.ui.ButtonClose;
import com.zalritor.twopics.ui.ButtonYellowBuy;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Moves from level to level inside one instance: loadNextLevel reuses the same views and dialogs
 * and rebuilds only the solution row. It passes itself to the shopping service's buyStuff, and
 * purchaseConsumed and pricesUpdated are its ShoppingActivityInterface callbacks.
 */
public class GameActivity extends BaseAdActivity implements ShoppingActivityInterface 
{
	/**
	 * Public result codes for in-app billing failures, each one below the last starting from the
	 * -1000 base, so a user cancel is -1005 and an unknown error -1008.
	 */
	public static final int IABHELPER_ERROR_BASE 				= -1000;
	public static final int IABHELPER_REMOTE_EXCEPTION 			= -1001;
	public static final int IABHELPER_BAD_RESPONSE 				= -1002;
	public static final int IABHELPER_VERIFICATION_FAILED 		= -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED 		= -1004;
	public static final int IABHELPER_USER_CANCELLED 			= -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN 			= -1007;
	public static final int IABHELPER_UNKNOWN_ERROR 			= -1008;
	
	/**
	 * Request code given to buyStuff; onActivityResult forwards a result to the shopping service
	 * only when it carries this code together with RESULT_OK.
	 */
	private static final int nRequestCoinsCode 	= 101;
	/**
	 * Ten-character sample that adjustTextSize and adjustTextSizePrices measure for an average
	 * glyph width: its measured width divided by its length of 10.
	 */
	private static final String text10 		   	= "OOOOOOOOOO";
	
	/**
	 * Milliseconds for each half of a letter move in animateButtons: the source shrinks for 150
	 * ms, then the destination grows for another 150 ms, so one move lasts 300 ms, the same wait
	 * checkSolutionDelayed uses.
	 */
	public static final int ANIM_DURATION = 150;
	
	ImageButton	mButImg1;
	ImageButton	mButImg2;
	Button		mButBack;
	Button		mButCoins;
	ButtonClose		mButBuyClose;
	
	AppController mAppController;
	
	ImageView		mBackgroundSolution;
	ImageView		mLargeImageView;
	LinearLayout	mLayoutSolution;
	LinearLayout	mLayoutSolutionBackground;
	
	/**
	 * Pool of twelve letter buttons, six per row; each tag equals its array index, which the
	 * listeners and animateButtons use to find it again. A button is GONE when its letter is a
	 * space and INVISIBLE while its letter sits in a solution slot.
	 */
	ButtonLetter[]		mButLetters;
	ButtonYellowBuy		mButRateApp;
	/**
	 * One slot per character of the solution, spaces included; a slot is VISIBLE while it holds a
	 * letter and INVISIBLE when empty, and space slots carry the text " " so they count as filled.
	 */
	ButtonSolution[]	mButSolution;
	ButtonHelpers		mBtnRevealLetter;
	ButtonHelpers		mBtnRemoveLetters;
	ButtonLetter 		mButHelp;
	ButtonLetter 		mButFacebook;
	ButtonYellowBuy		mButNextLevel;
	
	TextView		mTextViewReceived10;
	TextView		mTextTitle;
	
	int				mNPackIndex;
	int				mNLevelIndex;
	
	GameManager		mGameManager;
	GameData 		mGameData;
	
	Dialog	mHelpDialog;
	Dialog	mBuyCoinsDialog;
	Dialog	mCongratsDialog;

	ButtonYellowBuy 	mButBuyCoins;
	ButtonYellowBuy 	mButFreeCoins;
	ButtonClose 		mButHelpersClose;
	
	/**
	 * Parallel to mButSolution: for each filled slot, the index of the pool button its letter came
	 * from, so the letter can be animated back to that button.
	 */
	int[]		mButSolutionOriginalIndex;
	/**
	 * Slots filled by revealLetter. They ignore taps, are skipped by the wrong-guess rollback and
	 * by removeLetters, and keep their letter until loadNextLevel rebuilds the arrays.
	 */
	boolean[]	mButSolutionFixed;
	/**
	 * Countdown for the wrong-guess flash in checkSolution: it starts at 1, drops by one per tick,
	 * and the flash stops once it falls below 0.
	 */
	int 		mAnimIteration;
	
	/**
	 * Set once the remove-letters helper is bought; loadGame clears it again and re-enables both
	 * helper buttons.
	 */
	boolean mBRemoveLettersClicked = false;
	
	/**
	 * Set when loadGame shows an ad; the next onResume turns it into ignoreResume and clears it.
	 */
	private boolean bHasJustShownAd;
	
	private String mLatestPurchasePayload = "";
	
	/**
	 * Set by showFB so that the pause caused by opening the sharing screen only clears this flag
	 * instead of being recorded in wasPaused.
	 */
	private boolean bHasJustStartedActivity;
	
	/**
	 * True after any onPause other than the one following showFB; onResume clears it.
	 */
	private boolean wasPaused;
	
	/**
	 * Handles a tap on a pool letter. When every slot is already filled only the sound plays.
	 * Otherwise the button hides, its letter goes into the next free slot with the button's tag
	 * recorded as origin, and the move is animated from pool index to slot index. Filling the last
	 * slot starts the delayed check, and every accepted tap restarts the inactivity timer.
	 */
	private View.OnClickListener mLettersButtonListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			SoundPlayer.playSound(GameActivity.this, SoundPlayer.sLetterTap);
			if (!isSolutionFull())
			{
				String strText = (String)((Button)v).getText();
				v.setVisibility(View.INVISIBLE);
				// insertSolutionLetter returns the slot it filled, which becomes the end point of
				// the animation; the tag is stored as that slot's origin.
				int newPos = insertSolutionLetter(strText, (Integer)v.getTag());
				int nAnimStartIndex = (Integer)v.getTag();
				int nAnimStopIndex = newPos;
				
				// Forward move without fill-after: the pool button shrinks away and the slot grows
				// in during the second half.
				animateButtons(nAnimStartIndex, nAnimStopIndex, false, false);
				
				if (isSolutionFull())
				{
					checkSolutionDelayed();
				}
				setInactivityTimer();
			}
		}
	};
	
	/**
	 * Handles a tap on a slot. Fixed slots and empty slots ignore it. A filled slot animates back
	 * to the pool button recorded in mButSolutionOriginalIndex and becomes empty; the pool button
	 * itself is made visible inside animateButtons, not here. Neither the inactivity timer nor the
	 * solution check is touched.
	 */
	private View.OnClickListener mSolutionButtonListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			int nIndex = (Integer)v.getTag();
			
			if (!mButSolutionFixed[nIndex])
			{
				if (mButSolution[nIndex].getVisibility() == View.VISIBLE)
				{
					SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
					
					// Reverse move with fill-after, so the shrunk slot keeps zero scale until
					// animateButtons next clears its animation.
					animateButtons(nIndex, mButSolutionOriginalIndex[nIndex], true, true);
					
					mButSolution[nIndex].setVisibility(View.INVISIBLE);
				}
			}			
		}
	};
	
	/**
	 * Builds the fixed part of the screen once: twelve pool buttons plus the help and share
	 * buttons in two rows, all listeners and the three dialogs. The per-level part (pictures,
	 * letters, slots) comes from loadGame, which runs here and again from loadNextLevel.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so both window calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);
        
        // Exactly twelve pool buttons; loadGame reads twelve characters of the letter string to
        // fill them.
        mButLetters = new ButtonLetter[12];
        
        initChartboost();
    	initAppnext();

        mAppController = AppController.getInstance();
        
        // create game manager
        mGameManager = mAppController.getGameManager();
        
        initVungle();
        initAdColony();
        
        // extract data
        Intent intent  	= getIntent();
        // Missing extras fall back to 0, the first level of the first pack; both values are
        // zero-based indexes for the game manager.
        mNPackIndex		= intent.getIntExtra("packIndex",0);
        mNLevelIndex	= intent.getIntExtra("levelIndex",0);
        
        // create data
        mGameData = mGameManager.getGameData(mNPackIndex, mNLevelIndex);
        
        // create solution button
        int len = mGameData.getSolutionLength(); 
        // All three arrays are sized to the solution length, spaces included; loadGame fills
        // mButSolution and relies on these sizes.
        mButSolution 			= new ButtonSolution[len];
        mButSolutionOriginalIndex = new int[len];
        mButSolutionFixed		 = new boolean[len];
        
        for (int i=0; i<len; i++)
        {
        	mButSolutionFixed[i] = false;
        }
        // UI elements
        mBackgroundSolution		= (ImageView)findViewById(R.id.imageViewSolutionBackground);
        mLargeImageView			= (ImageView)findViewById(R.id.imageViewLarge);
        // Built-in click sounds are off on these views because the listeners play their own
        // SoundPlayer sounds, or none for the pictures.
        mLargeImageView.setSoundEffectsEnabled(false);
        
        mButImg1				= (ImageButton)findViewById(R.id.imageBut1);
        mButImg2				= (ImageButton)findViewById(R.id.imageBut2);
        mButImg1.setSoundEffectsEnabled(false);
        mButImg2.setSoundEffectsEnabled(false);
        mButBack				= (Button)findViewById(R.id.buttonBackGame);
        mButBack.setTypeface(AppController.getFont());
        mButBack.setSoundEffectsEnabled(false);
        
        mButCoins				= (Button)findViewById(R.id.buttonCoins);
        mButCoins.setSoundEffectsEnabled(false);

        mTextTitle 				= (TextView)findViewById(R.id.textViewTitle3);
        mTextTitle.setTypeface(AppController.getFont());
        
        // create the letter buttons
        LinearLayout ll1 = (LinearLayout) findViewById(R.id.layout_letters1);
        LinearLayout ll2 = (LinearLayout) findViewById(R.id.layout_letters2);
        
        // create the help buttons
        mButHelp = (ButtonLetter) (getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false)); 
        // The help button is inflated with the top row as layout parent but not attached; it is
        // added below as the seventh child after the six letters.
        mButHelp.setSoundEffectsEnabled(false);
        mButHelp.setBackgroundResource(R.drawable.helper);
        mButHelp.setTextColor(Color.WHITE);
        mButHelp.setText("?");
        
        // create the facebook button
        mButFacebook = (ButtonLetter) (getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false)); 
        mButFacebook.setSoundEffectsEnabled(false);
        mButFacebook.setBackgroundResource(R.drawable.share_background);
        mButFacebook.setText(getString(R.string.share));
        
        // Indexes 0 to 5 belong to the top row and 6 to 11 to the bottom row; the inflate root
        // only supplies layout params, and the addView calls below place the buttons.
        mButLetters[0] = (ButtonLetter) (getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false)); 
        mButLetters[1] = (ButtonLetter) (getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false));
        mButLetters[2] = (ButtonLetter) (getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false));
        mButLetters[3] = (ButtonLetter) (getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false));
        mButLetters[4] = (ButtonLetter) (getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false));
        mButLetters[5] = (ButtonLetter) (getLayoutInflater().inflate(R.layout.custom_letter_button, ll1, false));
        
        mButLetters[6] = (ButtonLetter) (getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false)); 
        mButLetters[7] = (ButtonLetter) (getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false));
        mButLetters[8] = (ButtonLetter) (getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false));
        mButLetters[9] = (ButtonLetter) (getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false));
        mButLetters[10] = (ButtonLetter) (getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false));
        mButLetters[11] = (ButtonLetter) (getLayoutInflater().inflate(R.layout.custom_letter_button, ll2, false));

        ll1.addView(mButLetters[0], 0);
        ll1.addView(mButLetters[1], 1);
        ll1.addView(mButLetters[2], 2);
        ll1.addView(mButLetters[3], 3);
        ll1.addView(mButLetters[4], 4);
        ll1.addView(mButLetters[5], 5);
        ll1.addView(mButHelp, 6);
        
		ll2.addView(mButLetters[6], 0);
        ll2.addView(mButLetters[7], 1);
        ll2.addView(mButLetters[8], 2);
        ll2.addView(mButLetters[9], 3);
        ll2.addView(mButLetters[10], 4);
        ll2.addView(mButLetters[11], 5);
        ll2.addView(mButFacebook, 6);
        
        // Tag i lets the shared listener know which pool button was tapped and where a letter
        // returns to later.
        for (int i=0; i < 12; i++)
        {
        	mButLetters[i].setTag(i);
	        mButLetters[i].setOnClickListener(mLettersButtonListener);
	        mButLetters[i].setSoundEffectsEnabled(false);
	        mButLetters[i].setTextColor(this.getResources().getColorStateList(R.color.button_text_color));
        }

        mLayoutSolution 			= (LinearLayout) findViewById(R.id.layoutTargetLetters);
        mLayoutSolutionBackground 	= (LinearLayout) findViewById(R.id.layoutTargetBackgrounds);
        
        // create action listeners
        mButBack.setOnClickListener(new OnClickListener() 
    	{
    		public void onClick(View arg0) 
    		{
            	SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
    			// Back reports RESULT_CANCELED to the caller whatever levels were finished during
    			// this visit.
    			Intent returnIntent = new Intent();
    			setResult(Activity.RESULT_CANCELED,returnIntent);
    			finish();
    		}
    	});
        
        // create action listeners
        mButHelp.setOnClickListener(new OnClickListener() 
    	{
    		public void onClick(View arg0) 
    		{
    			// create dialog
            	SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
            	mHelpDialog.show();
    		}
    	});
        
        // create action listeners
        mButFacebook.setOnClickListener(new OnClickListener() 
    	{
    		public void onClick(View arg0) 
    		{
            	SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
            	// ignoreResume is raised before the share chooser takes the screen, as it is
            	// before a video ad.
            	ignoreResume = true;
            	share();
    		}
    	});
        
        // create action listeners
        mLargeImageView.setOnClickListener(new OnClickListener() 
    	{
    		public void onClick(View arg0) 
    		{
    			mLargeImageView.setVisibility(View.INVISIBLE);
    		}
    	});
        
        mButImg1.setOnClickListener(new OnClickListener() 
    	{
    		public void onClick(View arg0) 
    		{
    			// Picture numbers 1 and 2 select the thumbnails; animateLargeImage does nothing
    			// for any other number.
    			displayLargeImage(1);
    		}
    	});
        
        mButImg2.setOnClickListener(new OnClickListener() 
    	{
    		public void onClick(View arg0) 
    		{	
    			displayLargeImage(2);
    		}
    	});

        mButCoins.setOnClickListener(new OnClickListener() 
    	{
    		public void onClick(View v) 
    		{		
            	SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
    			showBuyCoins();
    		}
    	});
        
        // Cleared before loadGame, which sets it again if it shows an ad.
        bHasJustShownAd = false;
        
        // initial setup
        initCongratsDialog();
        // The three dialog builders must run before loadGame and resizeUIElements: loadGame
        // enables mBtnRevealLetter and mBtnRemoveLetters created by initHelpMenu, and
        // resizeUIElements sizes buttons created by initCongratsDialog and initBuyCoinsMenu, so
        // calling them later would dereference null fields.
        initHelpMenu();
        initBuyCoinsMenu();
        updateCoinsDisplay();
        loadGame();
        // resizeUIElements follows loadGame because it sizes the slot buttons and background tiles
        // that loadGame has just created.
        resizeUIElements();
        
        // interstitial
        mAppController.adManager().setHasEnteredGame();
        
        // Pause bookkeeping starts clear, and ignoreResume is raised for the resume that follows
        // creation.
        wasPaused = false;
        bHasJustStartedActivity = false;
        ignoreResume = true;
    }
	
	/**
	 * Builds one bitmap from the level's two pictures with ShareOnFacebook.combineImages, stores
	 * it through getImageUri and offers it as an image/jpg stream in a system chooser.
	 */
	private void share()
	{
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        
        // Picture names from GameData become resource ids through getIdentifier; the same lookup
        // appears in loadGame, showFB, showSuccessScreen and displayLargeImage.
        String strPic = "@drawable/" + mGameData.getPicName(1);
		int id1	= getResources().getIdentifier(strPic, "id", getPackageName());
		strPic = "@drawable/" + mGameData.getPicName(2);
		int id2 = getResources().getIdentifier(strPic, "id", getPackageName());
		
		Bitmap bitmap = ShareOnFacebook.combineImages(getResources(), id1, id2);
		
		shareIntent.setType("image/jpg");
		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, getImageUri(bitmap));
		startActivity(Intent.createChooser(shareIntent, "Share via..."));	
	}
	
	/**
	 * Stores the bitmap in the device's image library through MediaStore and returns its content
	 * URI, or null when the insert yields no path; share hands that value on as the stream extra.
	 */
	public Uri getImageUri(Bitmap inImage) 
	{
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	    String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "Title", null);
	    return path == null ? null : Uri.parse(path);
	}
	
	/**
	 * A resume right after an ad shown by loadGame is marked with ignoreResume; then the settings
	 * and cross-ad data are refreshed and the coin count is redrawn, since purchases or video
	 * rewards may have changed it while paused.
	 */
	@Override
    public void onResume()
    {
		if (bHasJustShownAd)
		{
			ignoreResume = true;
		}
		wasPaused = false;
		bHasJustShownAd = false;
		
		super.onResume();
		
		AppController.getInstance().settingsLoader().updateIfNecessary();
		AppController.getInstance().crossAdLoader().updateIfNecessary();
		
		updateCoinsDisplay();
		// Both ad libraries are told about resume and pause so they follow the activity lifecycle.
		AdColony.resume(this);
		VunglePub.getInstance().onResume();
    }
	
	@Override
    public void onPause() 
    {
		// The first pause after showFB only clears its flag; any other pause sets wasPaused.
		if ( bHasJustStartedActivity )
		{
			bHasJustStartedActivity = false;
		}
		else
		{
			wasPaused = true;
		}
		super.onPause();
		AdColony.pause();
		VunglePub.getInstance().onPause();
    }
	
	/**
	 * Sets up the current level on the existing views: helper buttons, title, the two pictures,
	 * the twelve pool letters and a fresh row of slots with their background tiles. It requires
	 * mButSolution and the parallel arrays to be sized for mGameData already, which onCreate and
	 * loadNextLevel do. It may show an ad and always restarts the inactivity timer.
	 */
	private void loadGame()
	{
		// Each level starts with both helpers available again.
		mBRemoveLettersClicked = false;
		mBtnRemoveLetters.setEnabled(true);
		mBtnRevealLetter.setEnabled(true);
    	
    	// Set text to title
    	mTextTitle.setText(getString(R.string.level) + " " + Integer.toString(mGameData.getLevelNumber()));
        
        // Set the graphics for the current selected level
        String strPic = "@drawable/" + mGameData.getPicName(1);
		int id		  = getResources().getIdentifier(strPic, "id", getPackageName());
		mButImg1.setBackgroundResource(id);
        strPic = "@drawable/" + mGameData.getPicName(2);
		id	  = getResources().getIdentifier(strPic, "id", getPackageName());
		mButImg2.setBackgroundResource(id);
        
        // Set up the letters and the solution
        String strLetters;
        
        // getPackNumber and getLevelNumber are 1-based, as their use with minus one in
        // showSuccessScreen shows; levels 1 and 2 of pack 1 get the letters unmangled and every
        // other level gets the mangled string.
        if (mGameData.getPackNumber() == 1 && mGameData.getLevelNumber() < 3)
        {
        	strLetters = mGameData.getUnmangledLetters(true);
        }
        else
        {
        	strLetters = mGameData.getMangledLetters(true);
        }
        
        // The letter string must hold at least twelve characters. A space marks an unused pool
        // position, hidden with GONE so it takes no room, whereas letters moved into slots are
        // only INVISIBLE so the rows keep their layout.
        for (int i=0; i<12; i++)
        {
        	String strText  = Character.toString(strLetters.charAt(i)).toUpperCase();
        	mButLetters[i].setText(strText);
        	if (strLetters.charAt(i) == ' ')
        	{
        		mButLetters[i].setVisibility(View.GONE);
        	}
        	else
        	{
        		mButLetters[i].setVisibility(View.VISIBLE);
        	}
        }
        
        // The rows are emptied because loadNextLevel calls loadGame again on the same layouts.
        if (mLayoutSolution != null)
        {
        	mLayoutSolution.removeAllViews();
        }
        
        if (mLayoutSolutionBackground != null)
        {
        	mLayoutSolutionBackground.removeAllViews();
        }
        
        int nSolutionLetters = mGameData.getSolutionLength();
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // Tile size is a seventh of the screen width minus one, times 0.9333. On a 1080-pixel
        // screen that is (154 - 1) * 0.9333 = 142 pixels; resizeUIElements, which runs after
        // loadGame, sets the tiles again to its own slot size.
        int size  		  = (int) ((metrics.widthPixels / 7 - 1)*0.9333333333333333);
        double numLettersRatio = nSolutionLetters;
        if (nSolutionLetters < 6)
        {
        	numLettersRatio = 6;
        }
        // Text scale for slot letters is 6 divided by the letter count, held at 1 for six letters
        // or fewer. Eight letters give 0.75, so slot text ends up at title size * 0.75 * 0.8, i.e.
        // 0.6 of the title size.
        numLettersRatio = 6.0 / numLettersRatio;
        
        // create the intermediate solution
        for(int i=0; i< nSolutionLetters; i++)
        {
        	// Each slot starts empty and invisible, tagged with its position for the slot
        	// listener.
        	ButtonSolution b = (ButtonSolution) (getLayoutInflater().inflate(R.layout.custom_solution_button, mLayoutSolution, false));
        	b.setOnClickListener(mSolutionButtonListener);
        	b.setProperties("");
        	b.setTag(i);
        	b.updateDisplay();
        	b.setVisibility(View.INVISIBLE);
        	b.setTextSize((float)((Utils.getTitleTextSize(this)*numLettersRatio*0.8)));
        	b.setBottomPadding(metrics.widthPixels/90);
        	b.setTextColor(this.getResources().getColorStateList(R.color.button_text_color));
        	
        	if (mLayoutSolution != null)
            {
        		mLayoutSolution.addView(b);
            	mButSolution[i] = b;
            	
            	// In Arabic mode slot i shows solution character n - i - 1, so the row runs right
            	// to left: with five letters slot 0 maps to character 4. A space turns the slot
            	// into a permanent " " that isSolutionFull treats as filled and isSolutionCorrect
            	// copies as a space.
            	if (mGameData.getSolution().charAt(AppController.getInstance().isArabic() ? nSolutionLetters-i-1 : i) == ' ')
            	{
            		b.setText(" ");
            	}
            }
        	
        	BackgroundSolution bs = (BackgroundSolution) (getLayoutInflater().inflate(R.layout.custom_solution_background, mLayoutSolutionBackground, false));
        	bs.getLayoutParams().width  = size;
            bs.getLayoutParams().height = size;
            
            if (mLayoutSolutionBackground != null)
            {
        		mLayoutSolutionBackground.addView(bs);
            	
            	// The tile behind a space slot is hidden, leaving a gap between words; it uses the
            	// same index mapping as the slot.
            	if (mGameData.getSolution().charAt(AppController.getInstance().isArabic() ? nSolutionLetters-i-1 : i) == ' ')
            	{
            		bs.setVisibility(View.INVISIBLE);
            	}
            	else
            	{
            		bs.setVisibility(View.VISIBLE);
            	}
            }
        }
        
        // When the ad manager asks for it an ad is shown on level load, and bHasJustShownAd marks
        // it for onResume.
        if (mAppController.adManager().shouldDisplayAdOnGame())
        {
        	showAd();
        	bHasJustShownAd = true;
        }
        
        // Every level load restarts the help-button reminder from zero.
        setInactivityTimer();
	}
	
	/**
	 * A java.util.Timer cannot schedule again after cancel, so setInactivityTimer replaces this
	 * object on every restart.
	 */
	Timer mInactivityTimer = new Timer();
	TimerTask mInactivityTask;
	
	/**
	 * Cancels the pending reminder and schedules a new one GlobalDefines.nInactivityTimer ms
	 * later. When it fires, the help button blinks on the UI thread and 200 ms later the timer
	 * re-arms itself, so the blink repeats for as long as the player does nothing; letter taps and
	 * helper purchases call this again and push the next blink back.
	 */
	private void setInactivityTimer()
	{
		mInactivityTimer.cancel();
		
		mInactivityTask = new TimerTask() 
		{
			@Override
			public void run() 
			{
				// no user action for a while: draw attention to the help button
				runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						animateHelpButton();
						// This Handler is created on the UI thread inside runOnUiThread, so the
						// re-arm also runs there.
						Handler handler = new Handler();
				        handler.postDelayed(new Runnable() 
				        {
				            public void run() 
				            {
				            	setInactivityTimer();
				            }
				        }, 200);
					}
				});
			}
		};
		
		mInactivityTimer = new Timer();
		mInactivityTimer.schedule( mInactivityTask, GlobalDefines.nInactivityTimer);
	}
	
	/**
	 * Fades the help button out and in: one 200 ms pass plus three reversed repeats makes four
	 * passes and 800 ms, ending on the opaque frame because the number of passes is even.
	 */
	private void animateHelpButton() 
	{
		// blink the help button by fading it out and in
		final Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(200);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(3);
		anim.setInterpolator(new LinearInterpolator());

		// Start animating the image
		mButHelp.startAnimation(anim);
	}
	
	/**
	 * Reports false at the first slot that is empty and not a space slot; a visible slot, or a
	 * hidden one whose text is " ", counts as filled. For "AB CD" with A and B placed, the space
	 * slot is skipped and empty slot 3 gives false.
	 */
	private boolean isSolutionFull()
	{
		int len = mButSolution.length;
    	
    	for (int i=0; i<len; i++)
    	{
    		if (mButSolution[i].getVisibility() != View.VISIBLE)
    		{
    			if ((mButSolution[i].getText() != null) && (mButSolution[i].getText().compareTo(" ") != 0))
    			{
    				return false;	// first empty (except whitespace) solution letter found!
    			}
    		}
    	}
    	
    	return true;	// = all solution letters are filled in
	}
	
	/**
	 * Puts a letter into the first free non-space slot in reading order and records its pool
	 * origin. Non-Arabic scans upward from slot 0 testing solution character i; Arabic scans down
	 * from the last slot testing character len - i - 1. Returns the slot index, or -1 when none is
	 * free; the letter listener only calls it after isSolutionFull returned false.
	 */
	private int insertSolutionLetter(String str, int tag)
	{
		// get free position
		int len = mButSolution.length;
		
		if (AppController.getInstance().isArabic())
		{
			for (int i=len-1; i>=0; i--)
	    	{
	    		if (mButSolution[i].getVisibility() != View.VISIBLE)
	        	{
	        		if (mGameData.getSolution().charAt(len-i-1) != ' ')
	        		{
		    			mButSolution[i].setText(str);
		        		mButSolution[i].setVisibility(View.VISIBLE);
	
		        		mButSolutionOriginalIndex[i] = tag;
		    			return i;
	        		}
	        	}
	    	}	
		}
		else
		{
			// set text: first element which is empty from the left
	    	for (int i=0; i<len; i++)
	    	{
	    		if (mButSolution[i].getVisibility() != View.VISIBLE)
	        	{
	        		if (mGameData.getSolution().charAt(i) != ' ')
	        		{
		    			mButSolution[i].setText(str);
		        		mButSolution[i].setVisibility(View.VISIBLE);
	
		        		mButSolutionOriginalIndex[i] = tag;
		    			return i;
	        		}
	        	}
	    	}
		}
		
		return -1;
	}
	
	/**
	 * Fills the given slot without checking whether it is free or a space slot; revealSingleLetter
	 * picks the index.
	 */
	private void insertSolutionLetterAtIndex(String str, int tag, int index)
	{
		mButSolution[index].setText(str);
		mButSolution[index].setVisibility(View.VISIBLE);
		mButSolutionOriginalIndex[index] = tag;
	}
	
	/**
	 * Waits 300 ms, one full letter move, before checking, so the last letter has grown into its
	 * slot when the result appears. The Handler posts to the calling UI thread.
	 */
	private void checkSolutionDelayed()
	{
		final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
            	checkSolution();
            }
        }, 300);
	}
	
	/**
	 * A right answer opens the success screen. A wrong one starts a timer whose first tick comes
	 * after 100 ms and then every 300 ms. Tick one (iteration 1, odd) shows the wrong background
	 * and counts to 0; tick two (even) restores the normal background and counts to -1, which
	 * stops the timer and sends one letter back. The fail sound plays on both ticks.
	 */
	private void checkSolution()
	{
		if (isSolutionCorrect())
		{
			showSuccessScreen();
		}
		else
		{
			mAnimIteration = 1;
			mErrorTimer = new Timer();
	        // Create the task.
	        TimerTask task = new TimerTask() 
	        {
	            @Override
	            public void run() 
	            {
	                // called each time the error timer fires
	            	runOnUiThread(new Runnable() 
	    			{
	        			public void run() 
	        			{
	        				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sFail);
	        				
	        				if (mAnimIteration % 2 == 1)
	        				{
	        					mBackgroundSolution.setImageResource(R.drawable.bg_solution_wrong);
	        				}
	        				else
	        				{
	        					mBackgroundSolution.setImageResource(R.drawable.bg_solution);
	        				}
	        				
	        				mAnimIteration--;
	        				
	        				if (mAnimIteration < 0)
	        				{
	        					mErrorTimer.cancel();
	        					
	        					int indexGoBack;
	        					
	        					// Only one letter returns per wrong guess: the unfixed slot filled
	        					// last. Arabic fills from the right, so that is the lowest unfixed
	        					// index; otherwise it is the highest. With five slots and slot 4
	        					// fixed, slot 3 goes back. If every slot is fixed the default is
	        					// slot 0 or the last slot.
	        					if (AppController.getInstance().isArabic())
	        					{
	        						indexGoBack = 0;
	        						
	        						for (int i=0; i<mButSolutionFixed.length; i++)
	        						{
	        							if (!mButSolutionFixed[i])
	        							{
	        								indexGoBack = i;
	        								break;
	        							}
	        						}
	        					}
	        					else
	        					{
	        						indexGoBack = mButSolutionFixed.length-1;
	        						
	        						for (int i=mButSolutionFixed.length-1; i>=0; i--)
	        						{
	        							if (!mButSolutionFixed[i])
	        							{
	        								indexGoBack = i;
	        								break;
	        							}
	        						}
	        					}
	        					
	        					// The slot is hidden first, then animated back to its recorded
	        					// pool button, which animateButtons makes visible again.
	        					mButSolution[indexGoBack].setVisibility(View.INVISIBLE);
	        					int nOriginalIndex = mButSolutionOriginalIndex[indexGoBack];
	        					int nAnimStartIndex = indexGoBack;
	        					int nAnimStopIndex = nOriginalIndex;
	        					
	        					animateButtons(nAnimStartIndex, nAnimStopIndex, true, false);
	        				}
	        			}
	    			});
	            }
	        };

	        // Delay 100 ms, period 300 ms; the task cancels the timer itself after its second run.
	        mErrorTimer.schedule(task, 100, 300);
		}
	}
	
	/**
	 * Joins slot texts in reading order, reversed for Arabic, and compares them with the
	 * upper-cased solution. Pool letters were upper-cased in loadGame and space slots contribute "
	 * ", so slots C, A, T match the solution "cat".
	 */
	private boolean isSolutionCorrect()
	{
		StringBuilder strBuilder = new StringBuilder();
		
		if (AppController.getInstance().isArabic())
		{
			for (int i = mButSolution.length-1; i >= 0; i--)
			{
				strBuilder.append(mButSolution[i].getText());
			}	
		}
		else
		{
			for (int i = 0; i < mButSolution.length; i++)
			{
				strBuilder.append(mButSolution[i].getText());
			}	
		}
		
		
		return (strBuilder.toString().equals(mGameData.getSolution().toUpperCase()));
	}
	
	/**
	 * Replaced by a fresh Timer for every wrong guess in checkSolution.
	 */
	Timer mErrorTimer = new Timer();
	
	
	/**
	 * Grows the large view out of the tapped thumbnail: it is translated from the thumbnail's
	 * screen position to its own and scaled from thumbnail width over large width up to 1, both
	 * over 600 ms. With a 497-pixel thumbnail and an 864-pixel view the scale starts at 0.575. The
	 * scale pivot is the top-left corner, which lines up with the translated origin. Numbers other
	 * than 1 and 2 return without showing anything.
	 */
	private void animateLargeImage(int startPicture)
    {
    	View vSource;
    	switch(startPicture)
    	{
    	case 1:
    		vSource = mButImg1;
    		break;
    	case 2:
    		vSource = mButImg2;
    		break;
    	default:
    		return;
    	}
    	
    	int nNewSize		= mLargeImageView.getLayoutParams().width;
    	int nOldSize		= vSource.getMeasuredWidth();
    	
    	int[] srcLocation 	= new int[2];
    	int[] destLocation  = new int[2];
    	
    	vSource.getLocationOnScreen(srcLocation);
    	mLargeImageView.getLocationOnScreen(destLocation);
    	
    	int deltaX = destLocation[0] - srcLocation[0];
    	int deltaY = destLocation[1] - srcLocation[1];
    	
    	AnimationSet 	animation 			= new AnimationSet(true);
    	
    	TranslateAnimation translateAnimation = new TranslateAnimation( -deltaX, 0f, -deltaY, 0f);
    	translateAnimation.setDuration(600);
        
        ScaleAnimation scaleAnimation = new ScaleAnimation(
    			(float)(1.0*nOldSize/nNewSize), 1f,
    			(float)(1.0*nOldSize/nNewSize), 1f );
        scaleAnimation.setDuration(600);

        animation.addAnimation(scaleAnimation);
        animation.addAnimation(translateAnimation);

        mLargeImageView.setVisibility(View.VISIBLE);	// make sure element is visible
        mLargeImageView.startAnimation(animation);
    }
        
    /**
     * Moves a letter visually between pool and solution. Forward goes from pool button nStartIndex
     * to slot nStopIndex; reverse goes from slot nStartIndex to pool button nStopIndex. The source
     * shrinks to nothing in ANIM_DURATION; the destination is made visible and grows from nothing
     * ANIM_DURATION later. Animations still attached to either view are cleared first, so a
     * fill-after left by an earlier reverse move does not keep a view at zero scale.
     */
    private void animateButtons(int nStartIndex, int nStopIndex, boolean bReverse, boolean bSetFillAfter)
    {
    	View vSource;
    	View vDestination;
    	
    	if (!bReverse)
    	{
    		vSource 		= mButLetters[nStartIndex];
    		vDestination 	= mButSolution[nStopIndex];
    	}
    	else
    	{
    		vSource 		= mButSolution[nStartIndex];
    		vDestination 	= mButLetters[nStopIndex];
    	}
    	
    	vSource.clearAnimation();
        vDestination.clearAnimation();
    	int[] locSrc = new int[2];
    	vSource.getLocationOnScreen(locSrc);
    	int[] locDest = new int[2];
    	vDestination.getLocationOnScreen(locDest);
    	
    	// first animation for SOURCE target
        int pivotX = vSource.getHeight()/2;
        int pivotY = vSource.getHeight()/2;
        
        ScaleAnimation anim = new ScaleAnimation(1.f,0.f,1.f,0.f,ScaleAnimation.ABSOLUTE,pivotX, ScaleAnimation.ABSOLUTE,pivotY);
        anim.setDuration(ANIM_DURATION);
        anim.setFillAfter(bSetFillAfter);
        CustomAnimationListener animListener = new CustomAnimationListener();
        animListener.setView(vSource);
        anim.setAnimationListener(animListener);
    
        vSource.startAnimation(anim);
        
        // second animation for DESTINATION target
        pivotX = vDestination.getHeight()/2;
        pivotY = vDestination.getHeight()/2;
        
        vDestination.setVisibility(View.VISIBLE);	// make sure element is visible
        
        anim = new ScaleAnimation(0.f,1.f,0.f,1.f,ScaleAnimation.ABSOLUTE,pivotX, ScaleAnimation.ABSOLUTE,pivotY);
        anim.setDuration(ANIM_DURATION);
        anim.setFillAfter(false);
        animListener = new CustomAnimationListener();
        animListener.setView(vDestination);
        anim.setAnimationListener(animListener);
        anim.setStartOffset(ANIM_DURATION);

        // setAnimation attaches the grow animation to start on the view's next draw instead of
        // immediately; its start offset holds it back until the shrink has run.
        vDestination.setAnimation(anim);
    }
	
	/**
	 * Builds the help dialog: reveal-letter and remove-letters buttons with their coin costs, a
	 * buy-coins button, a free-coins button and a close button. Both helpers check coins before
	 * charging, refresh the count and close the dialog; remove-letters also disables itself until
	 * loadGame re-enables it, while reveal-letter can be bought again and again.
	 */
	private void initHelpMenu()
	{
		// create dialog
		mHelpDialog = new Dialog(GameActivity.this, R.style.CustomDialog);
		mHelpDialog.setContentView(R.layout.dialog_help);
		((TextView)mHelpDialog.findViewById(R.id.textView11)).setTypeface(AppController.getFont());
		
		LinearLayout layoutHelp =  (LinearLayout)mHelpDialog.findViewById(R.id.layoutHelperButtons);
		mBtnRevealLetter = (ButtonHelpers) (getLayoutInflater().inflate(R.layout.custom_helper_button, layoutHelp, false));
    	mBtnRemoveLetters = (ButtonHelpers) (getLayoutInflater().inflate(R.layout.custom_helper_button, layoutHelp, false));
    	
    	mBtnRevealLetter.setProperties(getString(R.string.reveal_letter), Integer.toString(AppController.mCostRevealLetter));
    	mBtnRemoveLetters.setProperties(getString(R.string.remove_letters), Integer.toString(AppController.mCostRemoveLetters));
    	
    	if (AppController.getInstance().isArabic())
		{
    		mBtnRevealLetter.setArabic(true);
    		mBtnRemoveLetters.setArabic(true);
		}
		else
		{
			mBtnRevealLetter.setArabic(false);
    		mBtnRemoveLetters.setArabic(false);
		}
    	
    	mBtnRevealLetter.updateDisplay();
    	mBtnRemoveLetters.updateDisplay();
    	
    	// create action listeners
    	mBtnRevealLetter.setOnClickListener(new OnClickListener() 
    	{
    		public void onClick(View arg0) 
    		{
                SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
    			// With fewer coins than the cost only a message appears and nothing is charged;
    			// the inactivity timer restarts in both cases.
    			if (mGameManager.getAvailableCoins() < AppController.mCostRevealLetter)
    			{
    			    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GameActivity.this);
    			    alertBuilder.setTitle("");
    			    alertBuilder.setMessage(getString(R.string.msg_no_coins));
    			    alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
    			    alertBuilder.create().show();
    			}
    			else
    			{
    				// Coins are taken before the reveal runs, and the display is refreshed at
    				// once.
    				mGameManager.substractCoins(AppController.mCostRevealLetter);
    				updateCoinsDisplay();
    				mHelpDialog.cancel();
    				revealLetter();
    			}
                setInactivityTimer();
    		}
    	});
    	
    	mBtnRemoveLetters.setOnClickListener(new OnClickListener() 
    	{
    		public void onClick(View arg0) 
    		{
                SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
    			if (mGameManager.getAvailableCoins() < AppController.mCostRemoveLetters)
    			{
    				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GameActivity.this);
    			    alertBuilder.setTitle("");
    			    alertBuilder.setMessage(getString(R.string.msg_no_coins));
    			    alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
    			    alertBuilder.create().show();
    			}
    			else
    			{
    				mHelpDialog.cancel();
    				
    				mGameManager.substractCoins(AppController.mCostRemoveLetters);
    				updateCoinsDisplay();
    				removeLetters();
    				// The button stays disabled for the rest of the level; loadGame turns it back
    				// on.
    				mBRemoveLettersClicked = true;
    				mBtnRemoveLetters.setEnabled(false);
    			}
                setInactivityTimer();
    		}
    	});	
    	
    	mButBuyCoins = (ButtonYellowBuy) (getLayoutInflater().inflate(R.layout.custom_buy_button, layoutHelp, false));
    	mButBuyCoins.setOnClickListener(new OnClickListener() 
    	{
    		public void onClick(View arg0) 
    		{
                SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
    			// The help dialog closes before the buy dialog opens, so only one of them is on
    			// screen.
    			mHelpDialog.cancel();
    			showBuyCoins();
    		}
    	});
    	
    	mButFreeCoins = (ButtonYellowBuy) (getLayoutInflater().inflate(R.layout.custom_buy_button, layoutHelp, false));
    	mButFreeCoins.setText(getString(R.string.get_free_coins));
    	mButFreeCoins.setBackgroundResource(R.layout.custom_free_coins_but_selector);
    	mButFreeCoins.setOnClickListener(new OnClickListener() 
    	{
    		public void onClick(View arg0) 
    		{
                SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
    			mHelpDialog.cancel();
    			
    			// The offer text is formatted with the coins a finished video pays; only the OK
    			// button goes on to playVideo.
    			String str1 = getString(R.string.watch_video);
	   			String strMsg = String.format(  str1, 
				   								AppController.getInstance().adManager().getVideoCoins());
	   			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GameActivity.this);
	   		    alertBuilder.setTitle(R.string.free_coins);
	   		    alertBuilder.setMessage(strMsg);
	   		    alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    playVideo();
	                }
	            });
	   		    alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            });
	   		    alertBuilder.create().show(); 			
    		}
    	});
    	
    	mButHelpersClose = (ButtonClose) (getLayoutInflater().inflate(R.layout.custom_close_button, layoutHelp, false));
    	mButHelpersClose.setTypeface(AppController.getFont());
    	// create action listeners
    	mButHelpersClose.setOnClickListener(new OnClickListener() 
    	{
    		public void onClick(View arg0) 
    		{
                SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
    			mHelpDialog.cancel();
    		}
    	});	
    	
    	// With videos available the free-coins button is visible and third; otherwise it is
    	// invisible and placed last, so the buy button keeps the third position and the hidden one
    	// only leaves blank space at the end.
    	if (layoutHelp != null)
    	{
    		layoutHelp.addView(mBtnRevealLetter, 0);
        	layoutHelp.addView(mBtnRemoveLetters, 1);
        	
        	if (AppController.getInstance().adManager().shouldDisplayVungle())
        	{
        		mButFreeCoins.setVisibility(View.VISIBLE);
        		layoutHelp.addView(mButFreeCoins, 2);
            	layoutHelp.addView(mButBuyCoins, 3);
        	}
        	else
        	{
        		mButFreeCoins.setVisibility(View.INVISIBLE);
        		layoutHelp.addView(mButBuyCoins, 2);
            	layoutHelp.addView(mButFreeCoins, 3);
        	}
    	}
    	
    	LinearLayout layoutBottom = (LinearLayout) mHelpDialog.findViewById(R.id.layout_big);
    	layoutBottom.addView(mButHelpersClose);
    	
    	mHelpDialog.setCancelable(true);
	}
	
	/**
	 * Posts the count to the UI thread; runOnUiThread runs it at once when already on that thread
	 * and queues it when called from another.
	 */
	void updateCoinsDisplay()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int newSum = mGameManager.getAvailableCoins();
		        mButCoins.setText(Integer.toString(newSum));
			}});
	}
	
	/**
	 * Keeps only the pool letters the answer still needs. All unfixed slots are emptied, every
	 * INVISIBLE pool button is shown again, the letters of revealed slots are struck from a
	 * working copy of the solution, and each pool button then keeps its place only if its letter
	 * can still be struck from that copy.
	 */
	private void removeLetters()
	{
		// The solution is upper-cased to match pool texts; its copy in strBuilder works as a
		// multiset of letters still needed, each match deleting one occurrence.
		String strSolution = mGameData.getSolution().toUpperCase();
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(strSolution);
		
		// hide all unfixed solution buttons
		int nCount = mButSolution.length;
    	// Unfixed filled slots are emptied without animation; their letters reappear in the pool
    	// in the next loop.
    	for (int i=0; i<nCount; i++)
    	{
    		if (mButSolution[i] != null)
    		{
    			if (!mButSolutionFixed[i])
    			{
    				if (mButSolution[i].getVisibility() == View.VISIBLE)
    				{
    					mButSolution[i].setVisibility(View.INVISIBLE);
    				}
    			}
    		}
    	}
    	
    	// show all letter buttons
    	for (int i=0; i < 12; i++)
        {
    		// Only INVISIBLE buttons come back; GONE ones stay out of the row here.
    		if (mButLetters[i].getVisibility() == View.INVISIBLE)
    		{
    			mButLetters[i].setVisibility(View.VISIBLE);
    		}        		
        }
    	
    	// strike out fixed solution letters
    	for (int i=0; i<nCount; i++)
    	{
    		// Letters of revealed slots leave the multiset first, so their pool copies are not
    		// counted as still needed.
    		if (mButSolutionFixed[i])
    		{
    			int originalPos = mButSolutionOriginalIndex[i];
    			mButLetters[originalPos].setVisibility(View.VISIBLE);
    			char c = mButLetters[originalPos].getText().charAt(0);
    			
    			int index = strBuilder.toString().indexOf(c);
    			strBuilder.delete(index, index+1);
    		}		
    	}
    	
    	// strike out non-fixed solution letters on the viewport
    	for (int i=0; i < 12; i++)
        {
    		String strText  = mButLetters[i].getText();
        	int index = strBuilder.toString().indexOf(strText);
        	
        	if (index == -1)
        	{
        		mButLetters[i].setVisibility(View.INVISIBLE);
        	}
        	else
        	{
        		strBuilder.delete(index, index+1);
        	}
        }
	}
	
	/**
	 * Reveals one random unrevealed letter. The first pass counts unfixed non-space slots and
	 * sends every letter the player placed in them back to the pool, so the pool is complete
	 * before the reveal; the second pass finds the chosen slot and hands it to revealSingleLetter.
	 * Nothing is revealed when the count is zero.
	 */
	private void revealLetter()
	{
		// count unrevealed letters
		int nUnrevealedLetters = 0;
		int len = mButSolutionFixed.length;
		
		if (AppController.getInstance().isArabic())
		{
			for (int i=len-1; i>=0; i--)
	    	{
	    		if (!mButSolutionFixed[i] && mGameData.getSolution().charAt(len-i-1) != ' ') 
	    		{
	    			nUnrevealedLetters++;
	    			if (mButSolution[i].getVisibility() == View.VISIBLE)
	    			{
	    				animateButtons(i, mButSolutionOriginalIndex[i], true, true);
    					mButSolution[i].setVisibility(View.INVISIBLE);
	    			}
	    		}
	    	}
		}
		else
		{
			for (int i=0; i<len; i++)
	    	{
	    		if (!mButSolutionFixed[i] && mGameData.getSolution().charAt(i) != ' ') 
	    		{
	    			nUnrevealedLetters++;
	    			if (mButSolution[i].getVisibility() == View.VISIBLE)
	    			{
	    				animateButtons(i, mButSolutionOriginalIndex[i], true, true);
    					mButSolution[i].setVisibility(View.INVISIBLE);
	    			}
	    		}
	    	}
		}
		
		// pos picks one of the eligible slots. With 3 eligible slots and a random value of 7, pos
		// is 1 and the second eligible slot found is revealed. The search runs upward from slot 0
		// in both modes with the same eligibility test as the count, so the choice stays within
		// range.
		if (nUnrevealedLetters != 0)
		{
			Random rn 	= new Random();
	    	int pos 	= Math.abs(rn.nextInt()) % nUnrevealedLetters;
	    	
	    	if (AppController.getInstance().isArabic())
			{
	    		for (int i=0; i<len; i++)
	        	{
	        		// search for position
	        		if (!mButSolutionFixed[i] && mGameData.getSolution().charAt(len-i-1) != ' ')
	        		{
	        			if (pos == 0)
	        			{
	        				revealSingleLetter(i);
	        				break;
	        			}
	        			pos--;
	        		}
	        	}
			}
			else
			{
				for (int i=0; i<len; i++)
	        	{
	        		// search for position
	        		if (!mButSolutionFixed[i] && mGameData.getSolution().charAt(i) != ' ')
	        		{
	        			if (pos == 0)
	        			{
	        				revealSingleLetter(i);
	        				break;
	        			}
	        			pos--;
	        		}
	        	}
			}
		}
	}
	
	/**
	 * Puts the correct letter into a slot: it takes the solution character for that slot, mirrored
	 * for Arabic, finds a visible pool button with that letter, moves it into the slot with the
	 * usual animation and marks the slot fixed.
	 */
	private void revealSingleLetter(int index)
	{
		String strSolution = mGameData.getSolution().toUpperCase();
		char c;
		
		if (!AppController.getInstance().isArabic())
		{
			c = strSolution.charAt(index);
		}
		else
		{
			c = strSolution.charAt(strSolution.length()-index-1);
		}
		
		// search for the letter in the original set
		int nAnimStartIndex = 0;
		
		// The first visible pool button with the same letter becomes the animation start and the
		// slot's recorded origin.
		for (int i=0; i < 12; i++)
        {
        	String strLetter = String.valueOf(mButLetters[i].getText());
        	
        	if (strLetter.contentEquals(String.valueOf(c)))
        	{
        		if (mButLetters[i].getVisibility() == View.VISIBLE)
        		{
        			nAnimStartIndex = i;
        			break;
        		}
        	}
        }
		
		// insert text
		int nAnimStopIndex  = index;
		insertSolutionLetterAtIndex(String.valueOf(c), nAnimStartIndex, index);
		mButLetters[nAnimStartIndex].setVisibility(View.INVISIBLE);
		
		// animate
		animateButtons(nAnimStartIndex, nAnimStopIndex, false, false);
		// Marking the slot fixed keeps it out of rollback, tap-back and removeLetters from now on.
		mButSolutionFixed[index] = true;
		
		// Revealing the last empty slot starts the answer check just as a final tap does.
		if (isSolutionFull())
		{
			checkSolutionDelayed();
		}
	}
	
	/**
	 * Forwards to showFB.
	 */
	private void showFacebookMenu()
	{
		showFB();
	}
	
	/**
	 * Prepares and opens the congrats dialog: button labels and visibility, the coins-received
	 * line, one tile per solution letter and the level's third picture. After showing it, coins
	 * are added on a first completion, the ad manager is told a game was finished and the level is
	 * marked complete.
	 */
	private void showSuccessScreen()
	{
		SoundPlayer.playSound(GameActivity.this, SoundPlayer.sSuccess);
		
    	int maxPack = mGameManager.getPackLevelsNumber(mNPackIndex);
    	
    	boolean bLastLevel = false;
    	
    	// maxPack is the level count of this pack; with 20 levels index 19 is the last, labelled
    	// back-to-menu. On the last level of the last pack the button is hidden altogether.
    	if (mNLevelIndex+1 >= maxPack)
    	{
    		mButNextLevel.setText(getString(R.string.back_to_menu));
    		bLastLevel = true;
    	}
    	else
    	{
    		mButNextLevel.setText(getString(R.string.next_level));
    	}
    	
    	if (mGameManager.getPacksNumber() == mNPackIndex+1)
    	{
    		if (bLastLevel)
    		{
    			mButNextLevel.setVisibility(View.GONE);
    		}
    		else
    		{
    			mButNextLevel.setVisibility(View.VISIBLE);
    		}
    	}
    	else
    	{   		
    		mButNextLevel.setVisibility(View.VISIBLE);
    	}
    	
		CrossAdManager crossAdManager  = AppController.getInstance().crossAdManager();

		// On a pack's last level with cross ads enabled the second button carries the
		// cross-promotion message; otherwise shouldDisplayRating chooses rate (1), more games (-1)
		// or, for any other value, the cross message only on the very last level of the last pack.
		if (bLastLevel && mAppController.adManager().areCrossAdsEnabled())
		{
			AdManager adManager = AppController.getInstance().adManager();
			String msg = AdHelper.getCrossMessage(adManager.getCrossRewardTotalHints(crossAdManager), this);
			
			mButRateApp.setText(msg);
			mButRateApp.setVisibility(View.VISIBLE);
		}
		else
		{
			int displayRating = mAppController.shouldDisplayRating();
			
			if (displayRating == 1)
			{
				String text = getString(R.string.rate_this_app);
			  	mButRateApp.setText(text);
			  	mButRateApp.setVisibility(View.VISIBLE);
			}
			else if (displayRating == -1)
			{
				String text = getString(R.string.more_games);
			  	mButRateApp.setText(text);
			  	mButRateApp.setVisibility(View.VISIBLE);
			}
			else // display the message for the cross ads on the last level of the last pack
	    	{
				if (mGameManager.getPacksNumber() == mNPackIndex+1)
		    	{
		    		if (bLastLevel)
		    		{
						AdManager adManager = AppController.getInstance().adManager();
						String msg = AdHelper.getCrossMessage(adManager.getCrossRewardTotalHints(crossAdManager), this);
						
						mButRateApp.setText(msg);
						mButRateApp.setVisibility(View.VISIBLE);
		    		}
		    		else
		    		{
		    			mButRateApp.setVisibility(View.INVISIBLE);
		    		}
				}
		    	else
		    	{
		    		mButRateApp.setVisibility(View.INVISIBLE);
		    	}
			}
		}
		// display the message "Your have received 10 coins"
    	if (mGameManager.isLevelCompleted(mGameData.getPackNumber()-1,mGameData.getLevelNumber()-1))
    	{
    		// The coins-received line shows only for a first completion; isLevelCompleted is read
    		// here, before setLevelCompleted runs at the end.
    		mTextViewReceived10.setVisibility(View.GONE);
    	}
    	else
    	{
    		mTextViewReceived10.setVisibility(View.VISIBLE);
    	}
		
		LinearLayout layoutDancing =  (LinearLayout)mCongratsDialog.findViewById(R.id.layout_dancing);
		
		int len = mGameData.getSolutionLength();
		TextView[] lettersList = new TextView[len];
		
		String solution = mGameData.getSolution();
		
        // Tile size is screen width over max(len, 8) + 2, and the font is half a tile converted to
        // sp. On a 1080-pixel-wide screen with 5 letters: 1080 / 10 = 108 pixels, half is 54,
        // which is 18 sp at a scaled density of 3.
        int numLetters = len;
        if (numLetters < 8)
        {
        	numLetters = 8;
        }
        
        DisplayMetrics dMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        
        ImageView solutionImage = (ImageView) mCongratsDialog.findViewById(R.id.solution_image);
        // Picture 3 of the level is the one shown with the answer.
        String strPic = "@drawable/" + mGameData.getPicName(3);
        int id = getResources().getIdentifier(strPic, "id", getPackageName());
        Drawable solutionDrawable = getResources().getDrawable(id);
        solutionImage.setImageDrawable(solutionDrawable);
        
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        int size = screenSize.x / (numLetters+2);
        
        float fontSize = (size/2) / dMetrics.scaledDensity;
        
		layoutDancing.removeAllViews();
		
		Typeface tf = Typeface.create("Arial", Typeface.BOLD);
		
		for(int i=0; i < len; i++)
        {
			TextView b1 = new TextView(this);
        	String strText;
        	
			// Arabic takes characters from the end so tiles read right to left; spaces become
			// invisible tiles that still hold their place.
			if (AppController.getInstance().isArabic())
			{
				strText = Character.toString(solution.charAt(len-i-1)).toUpperCase();
			}
			else
			{
	        	strText = Character.toString(solution.charAt(i)).toUpperCase();
			}
        	
        	b1.setText(strText);
        	
        	
    		if (strText.compareTo(" ") == 0)
    		{
    			b1.setVisibility(View.INVISIBLE);
    		}
    		else
    		{
    			b1.setVisibility(View.VISIBLE);
    		}
    		
    		b1.setTextSize(fontSize);
    		if (tf != null)
    		{
    			b1.setTypeface(tf);
    		}
        	lettersList[i] = b1;
        	       		
       		layoutDancing.addView(lettersList[i]);

       		b1.getLayoutParams().width  = size;
       		b1.getLayoutParams().height = size;
       		b1.setGravity(Gravity.CENTER);
       		b1.setBackgroundResource(R.drawable.btn_letter_congrats);
       		b1.setTextColor(Color.BLACK);
        }
		
		if (mLargeImageView != null)
		{
			mLargeImageView.setVisibility(View.INVISIBLE);
		}
    	
    	// show the dialog
    	mCongratsDialog.show();
    	
    	// Coins are paid only when the level was not yet complete, and the level is marked
    	// afterwards, so replaying a finished level pays nothing.
    	if (!mGameManager.isLevelCompleted(mGameData.getPackNumber()-1, mGameData.getLevelNumber()-1))
    	{
    		mGameManager.addCoins(Utils.nCoinsForLevel);
    	}
    	
    	updateCoinsDisplay();
    	
    	mAppController.adManager().addNoAdCompletedGame();
    	
    	mGameManager.setLevelCompleted(mGameData.getPackNumber()-1, mGameData.getLevelNumber()-1);
	}
	
	/**
	 * Writes current prices onto the buy buttons, pairing child i of the buy layout with bundle i,
	 * and gives every price the same font size derived from the longest price. It needs at least
	 * one child and at least as many bundles as children.
	 */
	private void updatePrices() {
		ShoppingService shoppingService = mAppController.shoppingService();
		List<ShoppingBundle> bundles = shoppingService.getShoppingOptions();
		
		LinearLayout layoutBuyCoins =  (LinearLayout)mBuyCoinsDialog.findViewById(R.id.layoutBuyButtons);
		  
		// set the prices for each option on the button
		
		ButtonHelpers b = null;
		int nMaxLetters = 0;
		
		for (int i=0; i < layoutBuyCoins.getChildCount(); i++)
        {
			String price = bundles.get(i).getPrice();
			b = (ButtonHelpers) layoutBuyCoins.getChildAt(i);
			b.setPrice(price);
			b.updateDisplay();
			
			if (price.length() > nMaxLetters)
			{
				nMaxLetters = price.length();
			}
        }
		
		b.measure(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		int buttonWidth = b.getMeasuredWidth();
		// Price text must fit 19% of a button's measured width; a 600-pixel button gives 114
		// pixels.
		int size = (int) (buttonWidth*0.19);
		Paint paint = b.getPaint();
		float fontSize = adjustTextSizePrices(paint,nMaxLetters,size,size);
		
		for (int i=0; i < layoutBuyCoins.getChildCount(); i++)
        {
			ButtonHelpers b1 = (ButtonHelpers) layoutBuyCoins.getChildAt(i);
			b1.setAmountTextSize(fontSize);
        }
	}
	
	/**
	 * Builds the buy dialog with five options. Each button shows the option's coin amount and the
	 * price from bundle i, and is tagged with i so buyCoins can map it to a product. All price
	 * texts share one size computed from the longest price on the first button's paint.
	 */
	private void initBuyCoinsMenu()
	{
		// create dialog
		mBuyCoinsDialog = new Dialog(GameActivity.this, R.style.CustomDialog);
		// request a window without the title
		mBuyCoinsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mBuyCoinsDialog.setContentView(R.layout.dialog_buy_coins);
		((TextView)mBuyCoinsDialog.findViewById(R.id.textView11)).setTypeface(AppController.getFont());
		((TextView)mBuyCoinsDialog.findViewById(R.id.textView1)).setTypeface(AppController.getFont());
		
		LinearLayout layoutBuyCoins =  (LinearLayout)mBuyCoinsDialog.findViewById(R.id.layoutBuyButtons);
		ButtonHelpers[] butList = new ButtonHelpers[5];
		int nMaxLetters = 0;
		
		List<ShoppingBundle> bundles = mAppController.shoppingService().getShoppingOptions();
		
		for (int i=0; i < 5; i++)
        {
			butList[i] = (ButtonHelpers) (getLayoutInflater().inflate(R.layout.custom_helper_button, layoutBuyCoins, false));
        	String strText = Integer.toString(mAppController.getBuyOptionNPoints(i)) + " " + getString(R.string.coins);
        	String strPrice = bundles.get(i).getPrice();
        	
        	butList[i].setProperties(strText, strPrice);
        	butList[i].setTag(i);
        	
        	if (strPrice.length() > nMaxLetters)
			{
				nMaxLetters = strPrice.length();
			}
        	
        	butList[i].updateDisplay();
        	
        	// create action listeners
        	butList[i].setOnClickListener(new OnClickListener()
        	{
        		public void onClick(View v) 
        		{
                    SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
        			int index = (Integer)v.getTag();
        			buyCoins(index);
        		}
        	});
        	
        	if (AppController.getInstance().isArabic())
    		{
    			butList[i].setArabic(true);
    		}
    		else
    		{
    			butList[i].setArabic(false);
    		}
        	
        	layoutBuyCoins.addView(butList[i],i);
        }
		
		// adjust price font to match text size
		butList[0].measure(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		int buttonWidth = butList[0].getMeasuredWidth();
		int size = (int) (buttonWidth*0.19);
		Paint paint = butList[0].getPaint();
		float fontSize = adjustTextSizePrices(paint,nMaxLetters,size,size);
		
		for (int i=0; i < 5; i++)
        {
			butList[i].setAmountTextSize(fontSize);
        }
		
		mButBuyClose = (ButtonClose) (getLayoutInflater().inflate(R.layout.custom_close_button, layoutBuyCoins, false));
    	mButBuyClose.setOnClickListener(new OnClickListener() 
    	{
    		public void onClick(View arg0) 
    		{
                SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
    			mBuyCoinsDialog.cancel();
    		}
    	});
		
		LinearLayout layoutBottom = (LinearLayout) mBuyCoinsDialog.findViewById(R.id.layout_big);
    	layoutBottom.addView(mButBuyClose);
    	LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams)mButBuyClose.getLayoutParams();
    	pp.setMargins(0, 0, 0, 15);
    	mButBuyClose.setLayoutParams(pp);
    	
    	mBuyCoinsDialog.setCancelable(true);
    	
    	DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // Title size is screen width / 34, at least 22: 1080 pixels give 31, while 720 give 21 and
        // are raised to 22.
        int fontSize1 = metrics.widthPixels / 34;
        if (fontSize1 < 22)
        {
        	fontSize1 = 22;
        }
        
		((TextView)mBuyCoinsDialog.findViewById(R.id.textView11)).setTextSize(fontSize1);
	}
		
	private void showBuyCoins()
	{
		mBuyCoinsDialog.show();
	}
	
	/**
	 * Closes the dialog and asks the shopping service to buy the product that belongs to tag 0 to
	 * 4, with nRequestCoinsCode and this activity for the result. The product strings follow the
	 * tag order of initBuyCoinsMenu; any other index is only logged.
	 */
	private void buyCoins(int index)
	{
		mBuyCoinsDialog.cancel();
		ShoppingService shoppingService = mAppController.shoppingService();
		
		switch (index)
		{
			case 0:
			{
				shoppingService.buyStuff("coins_pack_600", nRequestCoinsCode, this);
				break;
			}
			case 1:
			{
				shoppingService.buyStuff("coins_pack_1300", nRequestCoinsCode, this);
				break;
			}
			case 2:
			{
				shoppingService.buyStuff("coins_pack_3500", nRequestCoinsCode, this);
				break;
			}
			case 3:
			{
				shoppingService.buyStuff("coins_pack_8000", nRequestCoinsCode, this);
				break;
			}
			case 4:
			{
				shoppingService.buyStuff("coins_pack_20000", nRequestCoinsCode, this);
				break;
			}
			default:
			{
				Log.e("*******", "invalid purchase option");
			}
		}
	}
	
	/**
	 * Opens the sharing activity with the resource ids of both pictures as extras pic1 and pic2,
	 * and sets bHasJustStartedActivity so the pause that follows only clears that flag.
	 */
	private void showFB()
	{
		Intent postOnFacebookWallIntent = new Intent(this, ShareOnFacebook.class);
		
		String strPic = "@drawable/" + mGameData.getPicName(1);
		int id1	= getResources().getIdentifier(strPic, "id", getPackageName());
		strPic = "@drawable/" + mGameData.getPicName(2);
		int id2 = getResources().getIdentifier(strPic, "id", getPackageName());
		
		postOnFacebookWallIntent.putExtra("pic1", id1);
		postOnFacebookWallIntent.putExtra("pic2", id2);

		startActivity(postOnFacebookWallIntent);
		
		bHasJustStartedActivity = true;
	}
	
	/**
	 * Coins are loaded at every start and saved at every stop, so the game manager holds the live
	 * count between those two calls.
	 */
	@Override
    protected void onStart() 
	{
        super.onStart();
        mGameManager.loadUserCoins();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGameManager.saveUserCoins();
    }
    
    /**
     * The inactivity timer is cancelled so its background thread ends with the activity, and the
     * shopping service connection is closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInactivityTimer.cancel();
        mAppController.shoppingService().disconnect();
    }
	
	/**
	 * Sets the paint's size so numCharacters average-width characters fill widthPixels, and
	 * returns that same paint. First pass: at size 20 with the sample 120 pixels wide, 15
	 * characters measure 180, so 900 pixels gives size 100. The second pass measures again at the
	 * new size to correct the estimate and adds 3.
	 */
	public static Paint adjustTextSize(Paint paint, int numCharacters, int widthPixels, int heightPixels) {
		
	    float width = paint.measureText(text10);
	    
	    float stringWidth = width * numCharacters / text10.length();
	    
        float newSize = (int) ((widthPixels / stringWidth) * paint.getTextSize());
	    paint.setTextSize(newSize);
	
	    // need to adjust the size, since the bounds is not what we get from paint.measureText
	    
	    width = paint.measureText(text10);
	    stringWidth = width * numCharacters / text10.length();
	    newSize = 3 + (int) ((widthPixels / stringWidth) * paint.getTextSize());
	    
	    paint.setTextSize(newSize);
	    
	    return paint;
	}
	
	/**
	 * Same two-pass estimate as adjustTextSize, then the pixel size is converted to sp by dividing
	 * by the scaled density and lowered by 2 in Arabic. Example: 103 pixels at density 3 give
	 * about 34.3, or 32.3 in Arabic. The given paint keeps the pixel size.
	 */
	public float adjustTextSizePrices(Paint paint, int numCharacters, int widthPixels, int heightPixels) {
	
	    float width = paint.measureText(text10);
	    
	    float stringWidth = width * numCharacters / text10.length();
	    float newSize = (int) ((widthPixels / stringWidth) * paint.getTextSize());
	      paint.setTextSize(newSize);

	      // need to adjust the size, since the bounds is not what we get from paint.measureText

	      width = paint.measureText(text10);
	      stringWidth = width * numCharacters / text10.length();
	      newSize = 3+ (int) ((widthPixels / stringWidth) * paint.getTextSize());
	      
	      DisplayMetrics dMetrics = new DisplayMetrics();
	      getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
	      newSize /= dMetrics.scaledDensity;
	      
	      if (AppController.getInstance().isArabic())
	      {
	    	  newSize = newSize - 2.0f;
	      }
	      return newSize;
	}
	
	/**
	 * Sizes the game screen from the display metrics: square pictures, square pool and slot
	 * buttons, the solution strip, the top bar and the fonts of screen and dialogs. It needs the
	 * slots from loadGame and the dialog buttons from the init methods.
	 */
	private void resizeUIElements()
	{
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
       
        // Resize the view elements on the game window
        int  width, height;
        double ratio;
        
        // Each picture is a square 46% of the screen width, 496 pixels on a 1080-pixel screen.
        width  = (int) (metrics.widthPixels*0.46);
        height = (int) (metrics.widthPixels*0.46);
        
        mButImg1.getLayoutParams().width  = width;
        mButImg1.getLayoutParams().height = height;
        
        mButImg2.getLayoutParams().width  = width;
        mButImg2.getLayoutParams().height = height;
        
        double lettersButRatio = 0.5133333333333334;
        int nCount = mButSolution.length;
        if (nCount < 8)
        {
        	nCount = 8;
        }
        // Slot buttons scale with 12 over max(n, 8) letters: eight or fewer keep 0.77 of a pool
        // button, ten letters get 0.616. On 1080 pixels a pool button is 135, so ten slots are 83
        // pixels each.
        lettersButRatio *= 12.0/nCount;
        
        width = metrics.widthPixels/8;
        
        for (int i=0; i < mButLetters.length; i++)
        {
        	mButLetters[i].getLayoutParams().width  = width;
        	mButLetters[i].getLayoutParams().height = width;
        }
        
        mButHelp.getLayoutParams().width  = width;
        mButHelp.getLayoutParams().height = width;
        
        mButFacebook.getLayoutParams().width  = width;
        mButFacebook.getLayoutParams().height = width;
        
        // The solution strip spans the full width at a height of width / 6.4: 1080 pixels give
        // 168.
        ratio = 1/6.4;
        
        mBackgroundSolution.getLayoutParams().width  = metrics.widthPixels;
        mBackgroundSolution.getLayoutParams().height = (int)(metrics.widthPixels*ratio);
        
        width = (int) (width*lettersButRatio);
        
        int solSize = width;
        
        for (int i=0; i < mButSolution.length; i++)
        {
        	mButSolution[i].getLayoutParams().width  = solSize;
            mButSolution[i].getLayoutParams().height = solSize;
        }
        
        for (int i=0; i < mLayoutSolutionBackground.getChildCount(); i++)
        {
        	mLayoutSolutionBackground.getChildAt(i).getLayoutParams().width  = solSize;
        	mLayoutSolutionBackground.getChildAt(i).getLayoutParams().height = solSize;
        }
        
        // Top bar is a fifteenth of the screen height, at least 50: 1920 pixels give 128, while
        // 600 give 40 and are raised to 50.
        int topHeight = metrics.heightPixels/15;
        if (topHeight < 50)
        {
        	topHeight = 50;
        }
        
        RelativeLayout top = (RelativeLayout) findViewById(R.id.linearLayoutSelectLevelTop);
        top.getLayoutParams().height = topHeight;
        
        // text view titles
        mTextTitle.setTextSize(Utils.getTitleTextSize(this));
        
        float fontSize  = Utils.getTitleTextSize(this);
        
        for (int i=0; i < mButLetters.length; i++)
        {
        	mButLetters[i].setTextSize(fontSize);
        }
        
        mButFacebook.setTextSize(fontSize / 3);
        mButHelp.setTextSize(fontSize);
        
        // Dialog button text is width / 40, at least 18: 1080 pixels give 27, and the help
        // dialog's buttons use one less.
        fontSize  = metrics.widthPixels / 40;
        if (fontSize < 18)
        {
        	fontSize = 18;
        }
        	
    	mButNextLevel.setTextSize(fontSize);
    	mButRateApp.setTextSize(fontSize);
    	mButBuyClose.setTextSize((int)fontSize);

    	fontSize -= 1;
    	
    	mBtnRemoveLetters.setTextSize(fontSize);
    	mBtnRevealLetter.setTextSize(fontSize);
    	
    	mBtnRemoveLetters.setAmountTextSize(fontSize);
    	mBtnRevealLetter.setAmountTextSize(fontSize);
    	mButBuyCoins.setTextSize(fontSize);
    	mButFreeCoins.setTextSize(fontSize);
    	mButHelpersClose.setTextSize((int)fontSize);
	}
	
	/**
	 * Builds the full-screen congrats dialog with the coins-received line and two buttons. The
	 * second button's action follows from its current label: a cross-promotion label opens the
	 * promoted link, the more-games label goes on and shows more apps, and any other label rates
	 * the app. The next-level button moves on or finishes at a pack's last level.
	 */
	private void initCongratsDialog()
	{
		// create dialog
				mCongratsDialog = new Dialog(GameActivity.this, android.R.style.Theme);
				// request a window without the title
				mCongratsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mCongratsDialog.setContentView(R.layout.dialog_congrats);
				mCongratsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
				((TextView)mCongratsDialog.findViewById(R.id.textViewTitle)).setTypeface(AppController.getFont());
				((TextView)mCongratsDialog.findViewById(R.id.textView1)).setTypeface(AppController.getFont());
				
				mTextViewReceived10 = (TextView)mCongratsDialog.findViewById(R.id.textView2);
				mTextViewReceived10.setTypeface(AppController.getFont());
				
				String strAndReceived = String.format(getString(R.string.and_received_10_coins),
																	Utils.nCoinsForLevel);
				
				mTextViewReceived10.setText(strAndReceived);
				
				LinearLayout layoutNetxLevel = (LinearLayout)  mCongratsDialog.findViewById(R.id.layoutButton);
				
				mButRateApp = (ButtonYellowBuy) (getLayoutInflater().inflate(R.layout.custom_buy_button, layoutNetxLevel, false));
				mButRateApp.setText(getString(R.string.rate_this_app));
				mButRateApp.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View arg0) 
					{
						String text = getString(R.string.latest_word_game);
					  	String textOtherApps = getString(R.string.more_games);
					  	
					  	// if the cross promoted game was clicked -> give hints
					  	if (mButRateApp.getText().contains(text))
					  	{
					  		AdManager adManager = AppController.getInstance().adManager();
						  	CrossAdManager crossManager  = AppController.getInstance().crossAdManager(); 
					  		int hints = adManager.getCrossRewardTotalHints(crossManager);
					  		
					  		// Only a label containing "(+" pays the hint reward; either way the
					  		// promoted link opens, is marked visited and, with a positive hint
					  		// total, marked rewarded, and the activity finishes.
					  		if (mButRateApp.getText().contains("(+"))
					  		{
					  			AdHelper.giveReward(hints);
					  			updateCoinsDisplay();
					  		}
					  		mCongratsDialog.cancel();
					  		
					  		String URL = crossManager.getCrossURL();
					  		AdHelper.downloadCrossAp(URL, GameActivity.this);
					  		crossManager.markAsVisited(URL);
					  		
					  		if (hints > 0)
					  		{
					  			crossManager.markAsRewarded();
					  		}
					  		
					  		finish();
					  	}
					  	// if More Fun Games was clicked
					  	else if (textOtherApps.compareTo(mButRateApp.getText()) == 0) 
					  	{
					  		mCongratsDialog.cancel();
					  		loadNextLevel();
					  		showMoreApps();
					  	}
					  	// otherwise - if Rate This App was clicked -> redirect to the store
					  	else
					  	{ 
					  		// Rating path: the next ad is skipped, the rating is saved, the next
					  		// level loads in the background and the rating link opens in a viewer.
					  		SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
					  		AppController.getInstance().adManager().setSkipAd(true);
					  		mCongratsDialog.cancel();
					  		mAppController.saveUserRatedApp();
					  		loadNextLevel();
					  		Intent intent = new Intent(Intent.ACTION_VIEW);
					  		
					  		String ratingURL = AppController.getInstance().adManager().getRatingRedirect();
					  		intent.setData(Uri.parse(ratingURL));
		   		 
		   		    		startActivity(intent);
					  	}
					}
				});
				mButRateApp.setVisibility(View.INVISIBLE);
				
				layoutNetxLevel.addView(mButRateApp);
				
				mButNextLevel = (ButtonYellowBuy) (getLayoutInflater().inflate(R.layout.custom_buy_button, layoutNetxLevel, false));
				mButNextLevel.setText(getString(R.string.next_level));
				mButNextLevel.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View arg0) 
					{
                        SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
						// go to next level
				    	int maxPack = mGameManager.getPackLevelsNumber(mNPackIndex);
				    	
				    	// Any animations on the letter tiles are stopped before the dialog closes.
				    	clearAnimations();
				    	
				    	mCongratsDialog.cancel();
				    	
				    	// At the last level of a pack this finishes the activity instead of
				    	// crossing into the next pack; loadNextLevel is used only within the pack
				    	// here.
				    	if (mNLevelIndex+1 >= maxPack)
				    	{
				    		finish();
				    	}
				    	else
				    	{
				    		loadNextLevel();
				    	}
					}
				});
		        
		        layoutNetxLevel.addView(mButNextLevel);
				
				// Not cancelable, so Back does not dismiss it and the player leaves only through
				// its buttons.
				mCongratsDialog.setCancelable(false);
	}
	
	/**
	 * Advances to the next level, or to level 0 of the next pack after a pack's last level; on the
	 * last level of the last pack it returns without changing anything. With 20 levels in a pack,
	 * index 19 moves to the next pack. It rebuilds the three slot arrays for the new solution,
	 * shows all pool buttons, then calls loadGame and resizeUIElements in that order.
	 */
	private void loadNextLevel()
	{
    	int maxPack = mGameManager.getPackLevelsNumber(mNPackIndex);
    	
    	if (mNLevelIndex+1 >= maxPack)
    	{
    		if (mNPackIndex+1 >= mGameManager.getPacksNumber())
    		{
    			return;
    		}
    		mNPackIndex++;
    		mNLevelIndex = 0;
    	}
    	else
    	{
    		mNLevelIndex++; 
    	}
    	mGameData = mGameManager.getGameData(mNPackIndex, mNLevelIndex);
   
   		// create solution part
        int len = mGameData.getSolutionLength();
        mButSolution 			= new ButtonSolution[len];
        mButSolutionOriginalIndex = new int[len];
        mButSolutionFixed		 = new boolean[len];
        for (int i=0; i<len; i++)
        {
        	mButSolutionFixed[i] = false;
        }
        
        // make sure all letter buttons are visible
    	for (int i=0; i<12; i++)
    	{
    		mButLetters[i].setVisibility(View.VISIBLE);
    	}
        
        loadGame();
        resizeUIElements();
	}
	
	/**
	 * Shows a picture enlarged with a caption: the picture is copied onto a canvas 2 pixels larger
	 * on each side and filled white first, a half-transparent white band is drawn near the bottom
	 * and the text from getCopyString is written over it. The view becomes a square 80% of the
	 * screen width and grows out of the thumbnail.
	 */
	private void displayLargeImage(int picNumber)
	{
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        String strPic = "@drawable/" + mGameData.getPicName(picNumber);
		int id  		  = getResources().getIdentifier(strPic, "id", getPackageName());
		Bitmap imageSrc = BitmapFactory.decodeResource(getResources(), id);
		
		int margin = 2;
		Bitmap cs = Bitmap.createBitmap(imageSrc.getWidth() + 2*margin, imageSrc.getHeight() + 2*margin, Bitmap.Config.ARGB_8888);
		
		Canvas comboImage = new Canvas(cs);
		
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		comboImage.drawPaint(paint);
		
		// Put the images on the canvas
		comboImage.drawBitmap(imageSrc, margin, margin, null );
		paint.setAlpha(125);
		int width90 = (int) (comboImage.getWidth()*0.9);
		int width10 = (int) (comboImage.getWidth()*0.1);
		
		// The band runs from 85% to 95% of the picture height and is inset 3% of the canvas width
		// on both sides: for a 500-pixel picture and 504-pixel canvas, x 15 to 485 and y 425 to
		// 475.
		Rect r = new Rect((int)(comboImage.getWidth()*0.03), (int)(imageSrc.getHeight()*0.85), 
							(int)(imageSrc.getWidth()-comboImage.getWidth()*0.03), (int)(imageSrc.getHeight()*0.95));
		comboImage.drawRect(r, paint);
		paint.setAlpha(255);
		
		// The start size is 2% of screen width capped at 8, but adjustTextSize then rescales the
		// text to fill 90% of the canvas width, so the cap only sets the measuring base.
		int fontSize  = (int) (metrics.widthPixels * 0.02);
        if (fontSize > 8)
        {
        	fontSize = 8;
        }
        
        paint.setColor(Color.BLACK);
		paint.setTextSize(fontSize);
		
		Typeface tf = Typeface.create("Arial", Typeface.NORMAL);
		if (tf != null)
		{
			paint.setTypeface(tf);
		}
		
		int size  = (int) (0.8*(metrics.widthPixels));
		
		String strText = mGameData.getCopyString(picNumber);
		int ypos = (int) (imageSrc.getHeight()*0.92);
		adjustTextSize(paint, strText.length(), (int)(comboImage.getWidth()*0.9), (int)(comboImage.getWidth()*0.9));
		
		comboImage.drawText(strText, 10, ypos, paint);
		
		mLargeImageView.setImageBitmap(cs);
		
		mLargeImageView.getLayoutParams().height = size;
        mLargeImageView.getLayoutParams().width  = size;
		animateLargeImage(picNumber);
	}
	
	/**
	 * Raises a tile by a random share of half its height through its top margin: a 100-pixel tile
	 * with a random 37 moves up by 50 * 0.37 = 18 pixels.
	 */
	private void startJumpingAnimationHacked(TextView b)
    {
    	Random rn 		  = new Random();
    	int deltaY = (int) (b.getLayoutParams().height * (-0.5));
    	
    	int nextInt = Math.abs(rn.nextInt()) % 100;
    	double factor = nextInt / 100.0;
        deltaY = (int) (deltaY * factor);
        
    	LayoutParams params = (LayoutParams) b.getLayoutParams();
    	params.topMargin += deltaY;
    }
	
	/**
	 * Bounces a tile up by half its height and back without end, with a duration of 170 to 269 ms
	 * and a start delay of 0 to 299 ms, both random so the tiles move out of step.
	 */
	private void startJumpingAnimation(TextView b)
    {
    	int deltaY = (int) (b.getLayoutParams().height * (-0.5));
    	
    	TranslateAnimation anim = new TranslateAnimation ( 0.f, 0.f, 0.f, deltaY);
       	anim.setRepeatCount(Animation.INFINITE);
       	anim.setRepeatMode(Animation.REVERSE);
       	
       	Random rn 		     = new Random();
       	int offset 	 = Math.abs(rn.nextInt()) % 300;
       	int animTime = Math.abs(rn.nextInt()) % 100 + 170;
       	
       	anim.setDuration(animTime);
        
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
            	runOnUiThread(new Runnable() 
    			{
            		public void run() 
    	        	{
                    	b.startAnimation(anim);
    	        	}
    			});
            }
        }, offset);
    }
	
	/**
	 * Stops every animation on the letter tiles of the congrats dialog; it does nothing when the
	 * layout is missing.
	 */
	private void clearAnimations()
	{
		LinearLayout layoutDancing =  (LinearLayout)mCongratsDialog.findViewById(R.id.layout_dancing);
		
		if (layoutDancing != null)
		{
			for (int i=0; i < layoutDancing.getChildCount(); i++)
			{
				layoutDancing.getChildAt(i).clearAnimation();
			}
		}	
	}
	
	/**
	 * Starts the Vungle library with the app id from GlobalDefines; onResume and onPause forward
	 * the lifecycle to it afterwards.
	 */
	private void initVungle()
	{
		String app_id = GlobalDefines.getVungleAppID(this);
		VunglePub.getInstance().init(this, app_id);
	}
	
	/**
	 * Configures AdColony with this activity, an app version string and the app and zone ids from
	 * GlobalDefines.
	 */
	private void initAdColony()
	{
		AdColony.configure(
                this,                                // Activity
              "version:1.1,store:google",          // Version of the app
               GlobalDefines.getAdColonyAppId(this),     // App ID from the AdColony.com's control panel
               GlobalDefines.getAdColonyZoneId(this));   // Zone ID from the AdColony.com's control panel
	}
	
	/**
	 * Tries the default video library first and the other one when the first has nothing ready; a
	 * toast asks to try later when neither can play. The return values only mean playback was
	 * requested, and the reward comes later from the listeners.
	 */
	private void playVideo()
	{
		VideoAdType defaultVideoType = mAppController.adManager().getDefaultVideoType();
		
		if (defaultVideoType == VideoAdType.AD_COLONY)
		{
			// try adcolony, if this is not playable then try vungle
			boolean videoPlayed = playAdColonyVideo();
			
			if (!videoPlayed)
			{
				if (!playVungleVideo())
				{
					Toast.makeText(this, getString(R.string.try_later), Toast.LENGTH_LONG).show();
				}
			}
		}
		else	// create vungle video first
		{
			boolean videoPlayed = playVungleVideo();
			
			if (!videoPlayed)
			{
				if (!playAdColonyVideo())
				{
					Toast.makeText(this, getString(R.string.try_later), Toast.LENGTH_LONG).show();
				}
			}
		}
		ignoreResume = true;
	}
	
	/**
	 * Plays only when Google Play services report SUCCESS and Vungle has an ad ready. The listener
	 * set here replaces any earlier one and pays only for a view watched to the end; true means
	 * playback was requested.
	 */
	private boolean playVungleVideo()
	{
		int googlePlayServicesState = GooglePlayServicesUtil.isGooglePlayServicesAvailable( this );
		if (googlePlayServicesState == ConnectionResult.SUCCESS && VunglePub.getInstance().isAdPlayable())
		{
			VunglePub.getInstance().setEventListeners(new EventListener() 
			{
				@Override
		        public void onVideoView(
		        		boolean isCompletedView,   // True if video was watched to completion.
		            	                           //         If video was skipped, false.
		            	int watchedMillis,         // Millisecond number of video watched before
		            	                           //         either completing or being skipped.
		            	int videoDurationMillis) { // Total millisecond duration of video.
			
		            // reward here
		            if (isCompletedView) {
		            	rewardUser();
		            }
		        }
				
		        @Override public void onAdEnd(boolean wasCallToActionClicked) { }
		        @Override public void onAdStart() { }
		        @Override public void onAdUnavailable(String s) { }
		        @Override public void onAdPlayableChanged(boolean b) {	}	    
			});
			VunglePub.getInstance().playAd();
			return true;
		}	
		return false;
	}
	
	/**
	 * Adds the video coins, refreshes the display and, on the UI thread, offers another video with
	 * a dialog whose texts are formatted with that coin count.
	 */
	private void rewardUser()
	{
		int nCoinsForVungle = AppController.getInstance().adManager().getVideoCoins();
						
		// reward here
		mGameManager.addCoins(nCoinsForVungle);
		updateCoinsDisplay();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String str1 = getString(R.string.watch_another_video);
				String strMsg = String.format(  str1, 
												nCoinsForVungle,
												nCoinsForVungle);
				String str2 = getString(R.string.watched_video);
				String strMsg2 = String.format(  str2, 
						nCoinsForVungle);
			    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GameActivity.this);
			    alertBuilder.setTitle(strMsg2);
			    alertBuilder.setMessage(strMsg);
			    alertBuilder.setPositiveButton(R.string.watch, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
			            playVideo();
			        }
			    });
			    alertBuilder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
			        }
			    });
			    alertBuilder.create().show();
			}});
	}
	
	/**
	 * A new AdColony ad object is made per attempt; the reward is paid only when the ad was shown
	 * and not cancelled, and true means playback was requested.
	 */
	private boolean playAdColonyVideo()
	{
		AdColonyVideoAd ad = new AdColonyVideoAd();
		if (ad.isReady())
		{
			ad.withListener( new AdColonyAdListener() 
	        {
	            public void onAdColonyAdStarted(final AdColonyAd ad) 
	            {
	            }

	            public void onAdColonyAdAttemptFinished(AdColonyAd ad) 
	            {
	            	if (ad.shown() && !ad.canceled())
	            	{
	            		rewardUser();
	            	}
	            }
	        }).show();
			return true;
		}
		return false;
	}

	/**
	 * On the UI thread, adds the bundle's coins, refreshes the count, turns ads off through the ad
	 * manager and confirms the purchase with a dialog showing the coin count.
	 */
	@Override
	public void purchaseConsumed(final ShoppingBundle shoppingBundle) 
	{
		runOnUiThread(new Runnable() {
            @Override
            public void run() 
            {
            	mGameManager.addCoins(shoppingBundle.getCoinsCount());
		    	updateCoinsDisplay();
		    	
		    	// disable all ads globally
		    	mAppController.adManager().disableAdsGlobally();
		    	
		    	String strMsg = getString(R.string.purchased);
		    	int nCoins = shoppingBundle.getCoinsCount();
		    	
		    	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GameActivity.this);
			    alertBuilder.setTitle(R.string.congratulations);
			    alertBuilder.setMessage(String.format(strMsg, nCoins));
			    alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
			        }
			    });
			    alertBuilder.create().show();
            }
        });
	}

	/**
	 * Rewrites the buy buttons with the prices the shopping service now offers.
	 */
	@Override
	public void pricesUpdated() 
	{
		updatePrices();
	}
	
	/**
	 * Only a result with nRequestCoinsCode and RESULT_OK reaches the shopping service; every other
	 * result is dropped here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if ( (requestCode == nRequestCoinsCode) && (resultCode == Activity.RESULT_OK) ) 
		{
        	mAppController.shoppingService().processActivityResult(requestCode, resultCode, data);
		} 
    }
}
