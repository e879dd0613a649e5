/*
 * Level-select cell that shows either a check mark, or a level number with an optional lock. The
 * text, completed and locked values are stored first, through the constructor or setProperties,
 * and drawn by updateDisplay once inflation has found the child views. mHeight, set by
 * adjustToHeight, sizes the number text and the lock icon.
 */
package com.zalritor.core;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

//Custom View
public class ButtonLevel extends RelativeLayout
{
	Button mButLevel; 
	ImageView mCheckMark;
	ImageView mLock;
	String mStrText;
	boolean mBCompleted;
	boolean mBLocked;
	/**
	 * Height used to size the text and the lock; stays 0 until adjustToHeight sets it.
	 */
	int mHeight;
	TextView mTextView;
	
	
	
	public ButtonLevel(Context context)
	{
		super(context);
	}

	public ButtonLevel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ButtonLevel(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public ButtonLevel(Context context, String text, boolean bCompleted, boolean bLocked)
	{
		super(context);
		mStrText = text;
		mBCompleted = bCompleted;
		mBLocked = bLocked;
	}
	
	public void setProperties(String text, boolean bCompleted, boolean bLocked)
	{
		mStrText = text;
		mBCompleted = bCompleted;
		mBLocked = bLocked;
	}
	
	public void updateDisplay()
	{
		// Before inflation the children are null, so this call does nothing and stored values show
		// only on a later call.
		if (mButLevel != null && mCheckMark!=null && mLock!=null && mTextView!=null)
		{	
			mButLevel.setTag(mStrText);
			
			mTextView.setText(mStrText);
			
			// A completed level hides both the lock and the number; INVISIBLE keeps the number's
			// space in the layout.
			if (mBCompleted)
			{
				mButLevel.setBackgroundResource(R.drawable.custom_level_yellow_selector);

				// Setup Checkmark Visibility				
				mCheckMark.setVisibility(View.VISIBLE);
				mLock.setVisibility(View.GONE);
				
				mTextView.setVisibility(View.INVISIBLE);
				
			}
			else 
			{
				mButLevel.setBackgroundResource(R.drawable.custom_level_blue_selector);

				// Setup Checkmark Visibility
				mCheckMark.setVisibility(View.INVISIBLE);
				
				mTextView.setVisibility(View.VISIBLE);
				
				// Setup Locked Visibility for incomplete level
				if (mBLocked)
				{
					mLock.setVisibility(View.VISIBLE);
				}
				else
				{
					mLock.setVisibility(View.GONE);
				}
				
			}

		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		mButLevel = (Button) findViewById(R.id.buttonLevel);
		mCheckMark = (ImageView) findViewById(R.id.imageViewCheck);
		mLock = (ImageView) findViewById(R.id.imageViewLock);
		
		mTextView = (TextView)findViewById(R.id.textViewLevelNumber);
		
		mButLevel.setSoundEffectsEnabled(false);
		
		updateDisplay();
		
		// Example: mHeight 120 gives text size 48; with mHeight still 0 the size is 0.
		mTextView.setTextSize((float) (mHeight*0.4));
		
		Typeface tf = Typeface.create("Arial", Typeface.NORMAL);
		if (tf!=null) mTextView.setTypeface(tf);
		
		
		// The lock width is a quarter of the height and its height keeps a 46:38 ratio, e.g. 120
		// gives 30 by 36 after integer division.
		mLock.getLayoutParams().width = mHeight/4;
		mLock.getLayoutParams().height = (mHeight/4)*46/38;
		
		invalidate();
	}
	
	public void setOnClickListener(View.OnClickListener l)
	{
		if (mButLevel !=null) mButLevel.setOnClickListener(l);
	}

	
	/**
	 * Uses mLock, so it works only after inflation; it resizes the lock but not the text, which is
	 * sized only in onFinishInflate or by setTextSize.
	 */
	public void adjustToHeight(int newHeight) {
		
		mHeight = newHeight;
		
		mLock.getLayoutParams().width = mHeight/4;
		mLock.getLayoutParams().height = (mHeight/4)*46/38;
		
	}
	
	public void setTextSize(float textSize) 
	{
		// mTextView is set only by onFinishInflate, so this call needs inflation first.
		mTextView.setTextSize(textSize);
	}
	
	
}
