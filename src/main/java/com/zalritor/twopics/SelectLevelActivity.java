/*
 * Shows the levels of one pack, taken from the "packNumber" extra, as square buttons in five fixed
 * table rows of up to five each. Levels run left to right, or right to left within each row when
 * the app is in Arabic; updateLevelButtons maps every button back to its level index with the same
 * arithmetic. A tap parses the button tag into a zero-based level index, then either shows a
 * locked dialog or opens the game screen. As on the main menu, launching a game consumes the next
 * onPause, a counted pause makes onResume refresh settings and cross-ad data, and every button is
 * then refreshed from the game manager.
 */
package com.zalritor.twopics;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalritor.core.ButtonLevel;
import com.zalritor.core.GameData;
import com.zalritor.core.GameManager;
import com.zalritor.core.SoundPlayer;
import com.zalritor.core.Utils;

public class SelectLevelActivity extends BaseAdActivity {
	
	/**
	 * The rows hold levels 1–5, 6–10, 11–15, 16–20 and 21–25; addLevelButton drops any level that
	 * maps past row five.
	 */
	TableRow mLevelButtonsRow1;
	TableRow mLevelButtonsRow2;
	TableRow mLevelButtonsRow3;
	TableRow mLevelButtonsRow4;
	TableRow mLevelButtonsRow5;
	
	/**
	 * Pack index from the launching intent, or 0 if the extra is missing.
	 */
	int mNPackNumber;
	
	private boolean wasPaused;
	private boolean bHasJustStartedGame;
			
	/**
	 * Expects each button's tag to be a String holding the 1-based level number. It is parsed and
	 * reduced by one, so "7" becomes index 6, and a non-numeric tag throws NumberFormatException.
	 */
	private OnClickListener mListener = new OnClickListener() {
		
        @Override
        public void onClick(View v) {
        	SoundPlayer.playSound(SelectLevelActivity.this, SoundPlayer.sTap);

        	
        	String strText = (String)v.getTag();      
            GameManager gm = AppController.getInstance().getGameManager();
            int level = Integer.parseInt(strText) - 1;
            
            if ( gm.isLevelLocked(mNPackNumber, level) )
            {
            	AlertDialog.Builder alertBuilder= new AlertDialog.Builder(SelectLevelActivity.this);
                     
            	alertBuilder.setTitle(SelectLevelActivity.this.getString(R.string.level_locked));
            	alertBuilder.setMessage(SelectLevelActivity.this.getString(R.string.level_locked_description));
            	
                 alertBuilder.setPositiveButton(R.string.ok,                       
                		 new DialogInterface.OnClickListener() {   
                     @Override
                     public void onClick(DialogInterface dialog, int which) {     
                     	dialog.dismiss();
                     }       
                 });

                 AlertDialog alert = alertBuilder.create();
                 alert.show();                        
            }else{
            	startGame(mNPackNumber, Integer.parseInt(strText)-1);
            	bHasJustStartedGame = true;
            }
         }
     };
	
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);    
        
        // Has to come before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.activity_select_level);
         	
     // ADS INIT
        initChartboost();
        initAppnext();
        
        // FONT
        TextView tvTitle = (TextView)findViewById(R.id.textViewTitle2);
        tvTitle.setTypeface( AppController.getFont()); 
        
        // BACK BUTTON LISTENER             
        Button butBack = (Button)findViewById(R.id.buttonBack);
        butBack.setSoundEffectsEnabled(false);
        butBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				SoundPlayer.playSound(SelectLevelActivity.this, SoundPlayer.sTap);
				// Finishing returns to the main menu, whose onActivityResult then runs for this
				// screen.
				SelectLevelActivity.this.finish();
			} });
           
        mNPackNumber = getIntent().getIntExtra("packNumber", 0);
        
        mLevelButtonsRow1 = (TableRow)findViewById(R.id.tableRow1);
        mLevelButtonsRow2 = (TableRow)findViewById(R.id.tableRow2);
        mLevelButtonsRow3 = (TableRow)findViewById(R.id.tableRow3);
        mLevelButtonsRow4 = (TableRow)findViewById(R.id.tableRow4);
        mLevelButtonsRow5 = (TableRow)findViewById(R.id.tableRow5);
               
        
        // One params object is shared by all five rows. Margins of -2 px on every side pull the
        // rows together so neighbours overlap slightly.
        TableLayout.LayoutParams tableRowParams=
          new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, 
        		  TableLayout.LayoutParams.WRAP_CONTENT);
        int leftMargin=-2;
        int topMargin=-2;
        int rightMargin=-2;
        int bottomMargin=-2;

        tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
           
        mLevelButtonsRow1.setLayoutParams(tableRowParams);
        mLevelButtonsRow2.setLayoutParams(tableRowParams);
        mLevelButtonsRow3.setLayoutParams(tableRowParams);
        mLevelButtonsRow4.setLayoutParams(tableRowParams);
        mLevelButtonsRow5.setLayoutParams(tableRowParams);
        
        // The layout direction is chosen once at creation, while updateLevelButtons rechecks
        // isArabic on every resume.
        if (AppController.getInstance().isArabic() )
        {
        	addButtonsArabic();
        }
        else
        {
        	addButtons();
        }
        
        // Starts false, unlike on the main menu, so the first onResume sets ignoreResume and skips
        // the refresh.
        wasPaused = false;
        bHasJustStartedGame = false;
        
        // Runs after the buttons exist, because it only sizes current row children.
        resizeUIElements();
        
        ignoreResume = false;
    }
    
    
    /**
     * Places each level by its own number: level 5 gives (4)/5+1 = 1, and level 7 gives (6)/5+1 =
     * 2. Levels are added in index order, so each row fills left to right.
     */
    private void addButtons()
    {
    	GameManager gm = AppController.getInstance().getGameManager();
        
    	int nLevels = gm.getPackLevelsNumber(mNPackNumber);
    	for (int i=0 ;i<nLevels;i++) 
    	{   		
    		GameData gd = gm.getGameData( mNPackNumber, i);
    		boolean bCompleted = gm.isLevelCompleted(mNPackNumber, i);
    		boolean bLocked = gm.isLevelLocked(mNPackNumber, i);            
    		
    		int rownumber = (gd.getLevelNumber()-1)/5 + 1; 
    		addLevelButton(rownumber, Integer.toString(gd.getLevelNumber()), bCompleted, bLocked);    		    		   		        
    	}
    }
    
    /**
     * Placement uses the loop position, while the displayed level is looked up through a reversed
     * index.
     */
    private void addButtonsArabic() 
    {
    	GameManager gm = AppController.getInstance().getGameManager();
        
    	int nLevels = gm.getPackLevelsNumber(mNPackNumber);
    	for (int i=0 ;i<nLevels;i++) 
    	{
    		// levels are laid out right to left within each row of five
    		int rownumber = i/5 + 1; 
    		// Reverses each block of five: i=0 maps to index 4, i=4 to index 0, and i=6 to 5+5-2 =
    		// 8. The indices stay within 0..n-1 only when n is a multiple of five.
    		int nLevelIndex = (i/5)*5 + 5-(1 + i%5);           		
    		GameData gd = gm.getGameData(mNPackNumber, nLevelIndex );
    		 
    		boolean bCompleted = gm.isLevelCompleted(mNPackNumber, nLevelIndex);
    		boolean bLocked = gm.isLevelLocked(mNPackNumber, nLevelIndex);
    		
    		addLevelButton(rownumber, Integer.toString(gd.getLevelNumber()), bCompleted, bLocked);    		    		   		        
    	}    	
    }
    
    /**
     * Recomputes text, completed and locked state for every button. The index is the row offset
     * plus the position, reversed within the row for Arabic: row 2 position 0 gives 5, or 9 when
     * reversed.
     */
    private void updateLevelButtons()
    {
    	GameManager gm = AppController.getInstance().getGameManager();
    	boolean bArabic = AppController.getInstance().isArabic();
    	
    	for (int i=0; i<mLevelButtonsRow1.getChildCount(); i++)
        {
    		ButtonLevel b = (ButtonLevel)mLevelButtonsRow1.getChildAt(i);
    		
    		 int index = i;
    		 if (bArabic)
    		 {
    			 // Mirrors the placement of addButtonsArabic: position 0 shows level index 4.
    			 index = 4 - i;
    		 }
    		    		    		    		
	    	GameData gd = gm.getGameData(mNPackNumber, index );
    		b.setProperties( Integer.toString(gd.getLevelNumber()), 
    				gm.isLevelCompleted(mNPackNumber, index), 
    				gm.isLevelLocked(mNPackNumber, index) );
    		
    		b.updateDisplay();
        }
    	
    	for (int i=0; i<mLevelButtonsRow2.getChildCount(); i++)
        {
    		ButtonLevel b = (ButtonLevel)mLevelButtonsRow2.getChildAt(i);
    		
    		 int index = i + 5;
    		 if (bArabic)
    		 {
    			 index = 9 - i;
    		 }
    		    		    		    		
	    	GameData gd = gm.getGameData(mNPackNumber, index );
    		b.setProperties( Integer.toString(gd.getLevelNumber()), 
    				gm.isLevelCompleted(mNPackNumber, index), 
    				gm.isLevelLocked(mNPackNumber, index) );
	    	    		
    		b.updateDisplay();
        }
    	
    	for (int i=0; i<mLevelButtonsRow3.getChildCount(); i++)
        {
    		ButtonLevel b = (ButtonLevel)mLevelButtonsRow3.getChildAt(i);
    		
    		 int index = i + 10;
    		 if (bArabic)
    		 {
    			 index = 14 - i;
    		 }
    		    		    		
	    	GameData gd = gm.getGameData(mNPackNumber, index );
    		b.setProperties( Integer.toString(gd.getLevelNumber()), 
    				gm.isLevelCompleted(mNPackNumber, index), 
    				gm.isLevelLocked(mNPackNumber, index) );
	    	    		
    		b.updateDisplay();
        }
    	
    	for (int i=0; i<mLevelButtonsRow4.getChildCount(); i++)
        {
    		ButtonLevel b = (ButtonLevel)mLevelButtonsRow4.getChildAt(i);
    		
    		 int index = i + 15;
    		 if (bArabic)
    		 {
    			 index = 19 - i;
    		 }
    		    		    		
	    	GameData gd = gm.getGameData(mNPackNumber, index );
    		b.setProperties( Integer.toString(gd.getLevelNumber()), 
    				gm.isLevelCompleted(mNPackNumber, index), 
    				gm.isLevelLocked(mNPackNumber, index) );
	    	    		
    		b.updateDisplay();
        }
    	
    	for (int i=0; i<mLevelButtonsRow5.getChildCount(); i++)
        {
    		ButtonLevel b = (ButtonLevel)mLevelButtonsRow5.getChildAt(i);
    		
    		 int index = i + 20;
    		 if (bArabic)
    		 {
    			 index = 24 - i;
    		 }
    		    		    		
	    	GameData gd = gm.getGameData(mNPackNumber, index );
    		b.setProperties( Integer.toString(gd.getLevelNumber()), 
    				gm.isLevelCompleted(mNPackNumber, index), 
    				gm.isLevelLocked(mNPackNumber, index) );
	    	    		
    		b.updateDisplay();
        }
    }
    
    @Override
    public void onResume() {         
    	
	        	        		        
        // Same gating as the main menu: refresh only after a counted pause while ignoreResume is
        // false.
        if (wasPaused && !ignoreResume) {
		 		        		
        	AppController.getInstance().settingsLoader().updateIfNecessary();
        	AppController.getInstance().crossAdLoader().updateIfNecessary();
        }
        
        if (!wasPaused) {
        	ignoreResume = true;
        }
        
        // Cleared on every resume, because this screen has no flag to keep it set.
        wasPaused = false;
    	
		super.onResume();
		
		// Runs after super.onResume so the buttons show progress made in the game screen.
		updateLevelButtons();
    }
    
    @Override
    public void onPause() {
    	
    	// The first pause after starting a game consumes the flag; any other pause counts.
    	if ( bHasJustStartedGame ) {
    		bHasJustStartedGame = false;
    	} else {
    		wasPaused = true;
    	}
    	
    	super.onPause();
    }
    
    /**
     * Uses plain startActivity, so no result comes back to this screen.
     */
    private void startGame(int nPack, int nLevel)
    {
    	Intent i = new Intent(this, GameActivity.class);
        i.putExtra("packIndex", nPack);
        i.putExtra("levelIndex", nLevel);
        
        startActivity(i);
        
        bHasJustStartedGame = true;
    }
    
    /**
     * nRow must be between 1 and 5; any other value leaves row null and the button is silently not
     * added.
     */
    private void addLevelButton(int nRow, String strText, boolean bCompleted, boolean bLocked)
    {
    	TableRow row = null;
    	
    	switch (nRow)
    	{
    	case 1:
    		row = mLevelButtonsRow1;
    	    break;
    	case 2:
    		row = mLevelButtonsRow2;
    		break;
    	case 3:
    		row = mLevelButtonsRow3;
    		break;
    	case 4:
    		row = mLevelButtonsRow4;
    		break;
    	case 5:
    		row = mLevelButtonsRow5;
    		break;
    	default:
    		break;
    	}
        
        if (row != null)
        {
            // Inflated against the row so it gets TableRow params, then attached explicitly with
            // addView.
            ButtonLevel b = (ButtonLevel)getLayoutInflater().inflate(R.layout.custom_level_button, row, false);
            b.setOnClickListener(mListener);
            b.setProperties(strText, bCompleted, bLocked);
            b.updateDisplay();
            
            row.addView(b);
        }
    }  
    
    private void resizeUIElements()
    {
    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
    	// Square buttons are 16% of the screen width, so five fill 80% of a row: 1080 px gives
    	// 172.8, truncated to 172.
    	int width = (int)(metrics.widthPixels*0.16);  
    	
    	
    	for (int i=0; i<mLevelButtonsRow1.getChildCount(); i++)
    	{
    		// square buttons, 16% of the screen width
    		mLevelButtonsRow1.getChildAt(i).getLayoutParams().width = width;
    		mLevelButtonsRow1.getChildAt(i).getLayoutParams().height = width;
    		
    		((ButtonLevel)mLevelButtonsRow1.getChildAt(i)).adjustToHeight(width);
    		((ButtonLevel)mLevelButtonsRow1.getChildAt(i)).setTextSize(Utils.getTitleTextSize(this));
    	}
    	for (int i=0; i<mLevelButtonsRow2.getChildCount(); i++)
    	{
    		// square buttons, 16% of the screen width
    		mLevelButtonsRow2.getChildAt(i).getLayoutParams().width = width;
    		mLevelButtonsRow2.getChildAt(i).getLayoutParams().height = width;
    		
    		((ButtonLevel)mLevelButtonsRow2.getChildAt(i)).adjustToHeight(width);
    		((ButtonLevel)mLevelButtonsRow2.getChildAt(i)).setTextSize(Utils.getTitleTextSize(this));
    	}
    	for (int i=0; i<mLevelButtonsRow3.getChildCount(); i++)
    	{
    		// square buttons, 16% of the screen width
    		mLevelButtonsRow3.getChildAt(i).getLayoutParams().width = width;
    		mLevelButtonsRow3.getChildAt(i).getLayoutParams().height = width;
    		
    		((ButtonLevel)mLevelButtonsRow3.getChildAt(i)).adjustToHeight(width);
    		((ButtonLevel)mLevelButtonsRow3.getChildAt(i)).setTextSize(Utils.getTitleTextSize(this));
    	}
    	for (int i=0; i<mLevelButtonsRow4.getChildCount(); i++)
    	{
    		// square buttons, 16% of the screen width
    		mLevelButtonsRow4.getChildAt(i).getLayoutParams().width = width;
    		mLevelButtonsRow4.getChildAt(i).getLayoutParams().height = width;
    		
    		((ButtonLevel)mLevelButtonsRow4.getChildAt(i)).adjustToHeight(width);
    		((ButtonLevel)mLevelButtonsRow4.getChildAt(i)).setTextSize(Utils.getTitleTextSize(this));
    	}
    	for (int i=0; i<mLevelButtonsRow5.getChildCount(); i++)
    	{
    		// square buttons, 16% of the screen width
    		mLevelButtonsRow5.getChildAt(i).getLayoutParams().width = width;
    		mLevelButtonsRow5.getChildAt(i).getLayoutParams().height = width;
    		
    		((ButtonLevel)mLevelButtonsRow5.getChildAt(i)).adjustToHeight(width);
    		((ButtonLevel)mLevelButtonsRow5.getChildAt(i)).setTextSize(Utils.getTitleTextSize(this));
    	}
    	
    	
    	// The title here uses the full title size, with no language adjustment.
    	TextView textViewTitle = (TextView)findViewById(R.id.textViewTitle2);
    	textViewTitle.setTextSize( Utils.getTitleTextSize(this) );
    	
    	
    	// Same header rule as the main menu: 1/15 of the screen height, never below 50 px.
    	int topHeight =  metrics.heightPixels/15;
    	if (topHeight<50)
    	{
    		topHeight = 50;
    	}
    	RelativeLayout top = (RelativeLayout)findViewById(R.id.linearLayoutSelectLevelTop);
    	top.getLayoutParams().height = topHeight;
    	    	
    }
}
