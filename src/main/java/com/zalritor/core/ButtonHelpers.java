/*
 * A compound view that wraps a button with a title label and an amount label. Callers store text
 * with setProperties or setPrice, then call updateDisplay to push it into the labels.
 * updateDisplay does nothing until onFinishInflate has found the child views, and onFinishInflate
 * calls it once itself. Listener, tag and enabled calls go to the inner button instead of this
 * layout.
 */
package com.zalritor.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

//Custom View
public class ButtonHelpers extends RelativeLayout
{
	Button mButton; 
	TextView mTextTitle;
	TextView mTextAmount;
	Activity act;
	
	
	String mStrTitle;
	String mStrAmount;
	
	public ButtonHelpers(Context context)
	{
		super(context);
		// The cast requires that this view is created with an Activity context; onFinishInflate
		// uses it to reach the window manager for the screen width.
		act = (Activity)context;
	}

	public ButtonHelpers(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		act = (Activity)context;
	}

	public ButtonHelpers(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		act = (Activity)context;
	}
	
	public void setProperties(String textTitle, String textAmount)
	{
		mStrTitle = textTitle;
		mStrAmount = textAmount;
	}
	
	public void updateDisplay()
	{
		if(mTextTitle!=null && mTextAmount!=null && mButton!=null)
		{
			mTextTitle.setText(mStrTitle);
			mTextAmount.setText(mStrAmount);
			
			
			
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		mButton = (Button) findViewById(R.id.buttonHelper);
		mTextTitle = (TextView)findViewById(R.id.textTitle);
		mTextAmount = (TextView)findViewById(R.id.textAmount);
		
		mTextTitle.setTypeface(Utils.getFont(act));
		mTextAmount.setTypeface(Utils.getFont(act));
		
		//Scale the amount text to the screen width, capped at 460px
		int colWidth =  460;
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
			if(dm.widthPixels<460)
			{
				colWidth = dm.widthPixels;
			}
		
			// Integer division sets the size: the 460 cap gives 13, and a 320px-wide screen gives
			// 9. setTextSize reads the value as scaled pixels.
			mTextAmount.setTextSize(colWidth/34);
		
							
		
		mButton.setSoundEffectsEnabled(false);
		
		updateDisplay();

	}
	
	public void setOnClickListener(View.OnClickListener l)
	{
		if (mButton !=null) mButton.setOnClickListener(l);
	}
	
	/**
	 * Overrides View.setTag so that the tag lands on the inner button, the view that its click
	 * listener receives; before inflation the call is silently dropped.
	 */
	public void setTag(Object tag)
	{
		if (mButton !=null) mButton.setTag(tag);
	}

	public void setTextSize(float textSize) 
	{
		if (mTextTitle !=null) mTextTitle.setTextSize(textSize);
		
	}
	
	public void setAmountTextSize(float textSize) 
	{
		if (mTextAmount!=null) mTextAmount.setTextSize(textSize);
		
	}
	
	public Paint getPaint()
	{
		return (mButton != null ? mButton.getPaint() : null);
	}

	/**
	 * Only stores the text; it appears once updateDisplay runs.
	 */
	public void setPrice(String buyOptionCost) {
		
		mStrAmount = buyOptionCost;
	}

	@Override
	public void setEnabled(boolean bEnabled) {
		
		if (mButton !=null) 
		{
			mButton.setEnabled(bEnabled);
			
			if (bEnabled)
			{
				mTextAmount.setTextColor(Color.parseColor("#092c4c"));
			}
			else 
			{
				//grey text
				mTextAmount.setTextColor(Color.rgb(150, 150, 150));
			}
		}
		
		super.setEnabled(bEnabled);
		
		
	}

	public void setArabic(boolean bArabic)
	{
		if (bArabic)
		{
			mTextTitle.setGravity(Gravity.RIGHT);
		}
		else
		{
			mTextTitle.setGravity(Gravity.LEFT);
		}
	}
	
}
