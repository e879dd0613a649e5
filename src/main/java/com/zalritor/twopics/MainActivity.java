/*
 * Builds the game's main menu. It loads level data for the device language and saved progress
 * through the shared game manager, then inflates one progress button per level pack into a
 * vertical layout and sizes those buttons from the screen metrics. Tapping a pack either shows a
 * locked-pack dialog or opens the level selection screen for that pack index. The flags wasPaused
 * and bHasJustStartedActivity, together with the inherited ignoreResume, decide whether a resume
 * follows a real trip to the background; only then are the settings and cross-ad data refreshed.
 * Pack completion rates are reread on every resume.
 */
package com.zalritor.twopics;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.core.ButtonLevelPack;
import com.zalritor.core.GameManager;
import com.zalritor.core.SoundPlayer;
import com.zalritor.core.Utils;
import com.zalritor.core.util.IabHelper;

import java.io.IOException;
import java.util.Locale;

public class MainActivity extends BaseAdActivity {
	
	/**
	 * Request code used when launching the level selection screen; onActivityResult below does not
	 * branch on it.
	 */
	public static final int SELECT_LEVEL_ACTIVITY = 1;
	/**
	 * Request code used by startGame when launching the game screen.
	 */
	public static final int GAME_ACTIVITY         = 2;
	
	/**
	 * Holds one ButtonLevelPack per pack, added in pack order, so child i is pack i;
	 * updateCompletionRates relies on that order.
	 */
	LinearLayout mMenuButtonsLayout;
	
	Button mButtonSound;
	Button mButtonGames;
	
	IabHelper mInAppPurchaseHelper;
	
	int mNPack;
	
	/**
	 * Set when the activity was paused by something other than its own navigation; while
	 * ignoreResume is false, it makes the next onResume refresh settings and cross-ad data.
	 */
	private boolean wasPaused;
	/**
	 * Set right after this activity launches a child screen, so that the pause it causes is
	 * consumed instead of counted in wasPaused.
	 */
	private boolean bHasJustStartedActivity;
	/**
	 * While true, onResume leaves wasPaused set.
	 */
	private boolean bNotReallyShowing;
	
    /**
     * One listener is shared by every pack button. It expects the view tag to hold the pack index
     * as an Integer; a null tag would throw on unboxing.
     */
    private OnClickListener mPackButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	SoundPlayer.playSound(MainActivity.this, SoundPlayer.sTap);
        	
            int nPackIndex = (Integer)v.getTag();
            GameManager gm = AppController.getInstance().getGameManager();
            if (gm.isPackLocked(nPackIndex))
            {
            	AlertDialog.Builder alertBuilder= new AlertDialog.Builder(MainActivity.this);
                     
            	alertBuilder.setTitle(getString(R.string.level_pack_locked));
            	
            	// The pack-locked message format receives Utils.nPercentToUnlockNextPack as its
            	// only argument.
            	String strText = String.format( getString(R.string.pack_locked_description), Utils.nPercentToUnlockNextPack );
            	alertBuilder.setMessage( strText );
            	
                alertBuilder.setPositiveButton(R.string.ok,                       
                		new DialogInterface.OnClickListener() {   
                    @Override
                    public void onClick(DialogInterface dialog, int which) {     
                    	dialog.dismiss();
                    }       
                });

                AlertDialog alert = alertBuilder.create();
                alert.show();                        
            }
            else
            {
	            Intent i=new Intent(MainActivity.this, SelectLevelActivity.class);
	    		// The key "packNumber" must match the one SelectLevelActivity reads, where a
	    		// missing value defaults to pack 0.
	    		i.putExtra("packNumber", nPackIndex);
	    		startActivityForResult(i, SELECT_LEVEL_ACTIVITY);
	    		
	    		// The coming onPause is caused by this navigation, so onPause clears this flag
	    		// instead of setting wasPaused, and returning here does not count as a background
	    		// trip.
	    		bHasJustStartedActivity = true;
            }
         }
     };
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) {    	
    	super.onCreate(savedInstanceState);
    	
    	// requestWindowFeature has to run before setContentView, which is why it comes ahead of
    	// the layout inflation below.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
    	WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
    	
    	 // Levels load for the device language code, such as "en", before saved progress and
    	 // before the packs are counted. A failure is only logged, and the menu is still built
    	 // from whatever the manager holds.
    	 try {
			
    		 Locale loc = Locale.getDefault();
    		 String code = loc.getLanguage();
    		 
			AppController.getInstance().getGameManager().LoadLevels(code);
			 					
		} catch (IOException e) {
			e.printStackTrace();		
			System.out.println("Load Levels failed");
		}
    	 	    	
    	// Saved progress loads after the levels so that the completion and lock state queried for
    	// the buttons below matches that data.
    	AppController.getInstance().getGameManager().loadSaved();
    	   	
    	// Cleared on every creation; only the games button sets it again.
    	bUserClickedMoreApps = false;
    	// Called for its side effect with this activity as context; the returned player is
    	// discarded.
    	AppController.getInstance().getSoundPlayer(this);
    	
        setContentView(R.layout.activity_main);
        
        initChartboost();
        initAppnext();
        
        TextView tvTitle = (TextView)findViewById(R.id.textViewTitle);
        tvTitle.setTypeface( AppController.getFont());
        
        mMenuButtonsLayout = (LinearLayout)findViewById(R.id.layoutMainMenu);
        
        mButtonGames = (Button)findViewById(R.id.buttonGames);
        mButtonGames.setSoundEffectsEnabled(false);
        
        mButtonSound = (Button)findViewById(R.id.buttonSound);
        mButtonSound.setSoundEffectsEnabled(false);
        
        // Sets the icon to the current sound state before the first tap.
        updateSound();
        mButtonSound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPlayer.playSound(MainActivity.this, SoundPlayer.sTap);
				
				// Toggles first, then redraws, so the icon shows the new state.
				AppController.getInstance().toggleSound();
				updateSound();
				
			} });
        
        mButtonGames.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPlayer.playSound(MainActivity.this, SoundPlayer.sTap);
				
				bUserClickedMoreApps = true;
				
				showMoreApps();
				
			} });
     
        // Adds one button per pack with a 1-based label: pack index 0 is formatted with 1.
        int nPacks = AppController.getInstance().getGameManager().getPacksNumber();
        for (int i=0; i<nPacks; i++)
        {
            String strPackName = String.format(getString(R.string.level_pack), i+1);
            int nCompletionRate = AppController.getInstance().getGameManager().getCompletionRateForPack(i);
            boolean bLocked = AppController.getInstance().getGameManager().isPackLocked(i);
            addMenuButton(strPackName, nCompletionRate, bLocked, i);
        }
                
        // Starts true so the first onResume after creation takes the refresh path, since
        // ignoreResume is cleared just below.
        wasPaused = true;
        bHasJustStartedActivity = false;
        bNotReallyShowing = false;
                
        ignoreResume = false;
        
        // Must run after the buttons are added, because it only sizes children that already exist.
        resizeUIElements();
    }    
		
	@Override
    public void onResume() { 
		// Reread on every resume so progress made in the level or game screens shows on return.
		updateCompletionRates();
		
        // Refreshes only after a counted pause, and only while ignoreResume is still false.
        if (wasPaused && !ignoreResume) {
		 		        		
        	AppController.getInstance().settingsLoader().updateIfNecessary();
        	AppController.getInstance().crossAdLoader().updateIfNecessary();
        }
        
        // When a resume comes without a counted pause, for example on return from a launched child
        // screen, ignoreResume is set; only onCreate clears it in this class.
        if (!wasPaused) {
        	ignoreResume = true;
        }
	        
        // Clears the pause marker unless bNotReallyShowing asks to keep it.
        if (!bNotReallyShowing) {
        	wasPaused = false;
        }
         				
		super.onResume();
    }
	
    @Override
    public void onPause() {
    	
    	// The first pause after launching a child screen consumes the flag; any other pause is
    	// recorded in wasPaused.
    	if ( bHasJustStartedActivity ) {
    		bHasJustStartedActivity = false;
    	} else {
    		wasPaused = true;
    	}
    	
    	super.onPause();
    }
    
    private void updateSound() {
    	if (AppController.getInstance().isSoundEnbled() ) {
    		mButtonSound.setBackgroundResource(R.drawable.sound_on);  
    	} else {
    		mButtonSound.setBackgroundResource(R.drawable.sound_off);  
    	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
        
    /**
     * Inflated against the parent with attachToRoot false, so the button gets LinearLayout params
     * and is attached explicitly below, only if the layout exists.
     */
    private void addMenuButton(String strText, int nCompleted, boolean bLocked, int nPackIndex) {
        ButtonLevelPack b = (ButtonLevelPack)getLayoutInflater().inflate(R.layout.custom_progress_button, mMenuButtonsLayout, false);
        b.setOnClickListener(mPackButtonListener);
        b.setProperties(strText, nCompleted, bLocked, nPackIndex);
        
        b.updateDisplay();
        
        if (mMenuButtonsLayout != null)
            mMenuButtonsLayout.addView(b);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the ad manager wants an ad on back, wasPaused is set so the next onResume can take
        // the refresh path.
        if (AppController.getInstance().adManager().shouldDisplayAdOnBack() ) {
        	wasPaused = true;  
        }
    }  
    
    private void startGame(int nPack, int nLevel) {
    	Intent i = new Intent(this, GameActivity.class);
        i.putExtra("packIndex", nPack);
        i.putExtra("levelIndex", nLevel);
        
        startActivityForResult(i, GAME_ACTIVITY);
        
        // Has the same effect on onPause as launching a pack.
        bHasJustStartedActivity = true;
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// The helper is disposed only if it was created, then dropped.
    	if (mInAppPurchaseHelper != null) {
    		mInAppPurchaseHelper.dispose();
    	}
    	mInAppPurchaseHelper = null;  
    }
    
    private void resizeUIElements()
    {
    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
    	// For Russian the size is reduced by 2 (for example 24 becomes 22). The reduced value goes
    	// to the pack button titles; the title view below uses the unreduced size.
    	float fontSize = Utils.getTitleTextSize(this);
        
        Locale loc = Locale.getDefault();
        if ( loc.getLanguage().compareToIgnoreCase("ru")==0)
        {
        	fontSize = fontSize - 2.0f;
        }
        
    	TextView textViewTitle = (TextView)findViewById(R.id.textViewTitle);
    	textViewTitle.setTextSize( Utils.getTitleTextSize(this) );
    	
    	// Buttons take 90% of the screen width. Height keeps 164/592, with the multiply done
    	// before the integer division: 1080 px gives width 972 and height 159408/592 = 269.
    	int width = (int)(metrics.widthPixels*0.9);  
    	
    	int nButs = mMenuButtonsLayout.getChildCount();
    	for(int i=0; i<nButs;i++)
    	{
    		// set width equal to 90% of the screen width, keeping a 164x592 aspect ratio
    		mMenuButtonsLayout.getChildAt(i).getLayoutParams().width = width;
    		mMenuButtonsLayout.getChildAt(i).getLayoutParams().height = width*164/592;
    		
    		((ButtonLevelPack)mMenuButtonsLayout.getChildAt(i)).adjustToHeight(width*164/592, this);
    		((ButtonLevelPack)mMenuButtonsLayout.getChildAt(i)).setTitleFontSize(fontSize);
    	}
    	
    	// The header is 1/15 of the screen height with a floor of 50 px: 720 gives 48, which
    	// becomes 50; 1920 gives 128.
    	int topHeight = metrics.heightPixels/15;
    	if (topHeight<50)
    	{
    		topHeight = 50;
    	}
    	RelativeLayout top = (RelativeLayout)findViewById(R.id.linearLayoutSelectLevelTop);
    	top.getLayoutParams().height = topHeight;
    }
    
    /**
     * Assumes child i is pack i, as addMenuButton adds them in that order.
     */
    public void updateCompletionRates()
    {
        for (int i=0; i<mMenuButtonsLayout.getChildCount(); i++)
        {
            int nCompletionRate = AppController.getInstance().getGameManager().getCompletionRateForPack(i);
            boolean bLocked = AppController.getInstance().getGameManager().isPackLocked(i);
            ((ButtonLevelPack)mMenuButtonsLayout.getChildAt(i)).setPercentCompleted(nCompletionRate);
            ((ButtonLevelPack)mMenuButtonsLayout.getChildAt(i)).setLocked(bLocked);
            ((ButtonLevelPack)mMenuButtonsLayout.getChildAt(i)).updateDisplay();
        }
    }
    
}
