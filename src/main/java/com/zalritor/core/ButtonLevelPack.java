/*
 * A compound view for one level-pack entry: a button with a title, a percent label, an inverse
 * progress bar and a lock icon. Constructors and setters only hold state in fields until
 * updateDisplay copies it into the child views, which exist only after onFinishInflate. A locked
 * pack hides the bottom layout and shows the lock, and an unlocked one does the reverse.
 * adjustToHeight sizes the percent text, the lock icon and the title margin from a single height.
 */
package com.zalritor.core;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

//Custom View
public class ButtonLevelPack extends RelativeLayout
{
	Button mButton; 
	InverseProgressBar mProgressBar;
	TextView mTextViewTitle;
	TextView mTextViewPercent;
	ImageView mImageViewLock;
	
	RelativeLayout mLayoutTop;
	RelativeLayout mLayoutBottom;
	
	
	
	String mStrTitle;
	int mPercentCompleted;
	boolean mBLocked;
	Context mContext;
	
	public ButtonLevelPack(Context context)
	{
		super(context);
		mContext = context;
	}

	public ButtonLevelPack(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	public ButtonLevelPack(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	/**
	 * Only holds the values; updateDisplay shows them once the child views have been found.
	 */
	public ButtonLevelPack(Context context, String text, int percentCompleted, boolean bLocked)
	{
		super(context);
		mStrTitle = text;
		mPercentCompleted = percentCompleted;
		mBLocked = bLocked;
	}
	
	public void setProperties(String text, int percentCompleted, boolean bLocked, int nPackIndex)
	{
		mStrTitle = text;
		
		// The tag is written straight to mButton, so this must run after onFinishInflate; the pack
		// index then travels with the button to its click listener.
		mButton.setTag(Integer.valueOf(nPackIndex));
		
		mPercentCompleted = percentCompleted;
		mBLocked = bLocked;
	}
	
	public void setPercentCompleted(int newPercent)
	{	
		mPercentCompleted = newPercent;
	}
	
	public void setLocked(boolean bLocked)
	{
		mBLocked = bLocked;
	}
	
	public void updateDisplay()
	{
		if (mProgressBar != null && mTextViewTitle!=null && mTextViewPercent!=null && mImageViewLock != null)
		{			
			
			
			mTextViewTitle.setText(mStrTitle);
			// For example, 75 shows as "75%".
			mTextViewPercent.setText(Integer.toString(mPercentCompleted)+"%");
			
			mProgressBar.setProgress(mPercentCompleted);
			
			if (mBLocked)
			{
				mLayoutBottom.setVisibility(View.GONE);
				
				mImageViewLock.setVisibility(View.VISIBLE);
				
				
			}
			else
			{
				mLayoutBottom.setVisibility(View.VISIBLE);
				
				// INVISIBLE rather than GONE keeps the icon's space in the layout.
				mImageViewLock.setVisibility(View.INVISIBLE);
			}

		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		mButton = (Button) findViewById(R.id.buttonGames);
		mProgressBar = (InverseProgressBar) findViewById(R.id.progressBar1);
		mTextViewTitle = (TextView) findViewById(R.id.textView2);
		mTextViewPercent = (TextView) findViewById(R.id.textView1);
		mImageViewLock = (ImageView) findViewById(R.id.imageViewLock1);
		
		mLayoutTop = (RelativeLayout)findViewById(R.id.RelativeLayout2);
		mLayoutBottom = (RelativeLayout)findViewById(R.id.RelativeLayout3);
		
		
		
		
		//Set the fonts
		mTextViewPercent.setTypeface(Utils.getFont(mContext));
		mTextViewTitle.setTypeface(Utils.getFont(mContext));
		
		mButton.setSoundEffectsEnabled(false);
		
		updateDisplay();
	
	}
	
	public void setOnClickListener(View.OnClickListener l)
	{
		if (mButton !=null) mButton.setOnClickListener(l);
	}

	public void adjustToHeight(int newHeight, Activity act1) 
	{
		// A height of 280px gives 40px for the percent text. It is divided by scaledDensity
		// because setTextSize takes scaled pixels, so at scaledDensity 2 this is 20sp.
		int dp = newHeight/7;
		
		DisplayMetrics metrics = new DisplayMetrics();
		act1.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		mTextViewPercent.setTextSize(dp/metrics.scaledDensity);
		
		int currHeight = newHeight/4;
		// The lock keeps a 38:46 width-to-height ratio: a height of 280 gives a 70px-high icon
		// that is 57px wide (2660/46 = 57.8, truncated).
		int currWidth = (currHeight*38)/46;
		
		mImageViewLock.getLayoutParams().height = currHeight;
		mImageViewLock.getLayoutParams().width =  currWidth;
		
		//Adjust title text alignment based on image width
		View textViewTitle = findViewById(R.id.textView2);
		LayoutParams lp = (LayoutParams)textViewTitle.getLayoutParams();
		// The title's left margin is twice the lock width, so the text clears the icon.
		lp.setMargins(currWidth*2, 0, 0, 0);
	
		
		
		

	}
	
	
	
	public void setTitleFontSize(float fontSize)
	{
		mTextViewTitle.setTextSize(fontSize);
	}
	
}
