/*
 * A compound view holding one button, whose text is set with setProperties plus updateDisplay or
 * directly with setText. onFinishInflate finds the button, mutes its click sound, applies a bold
 * typeface and shows any stored text. Listener, tag, text size, colour and padding calls go to the
 * inner button.
 */
package com.zalritor.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

//Custom View
public class ButtonSolution extends RelativeLayout
{
	Button mButSolution; 
	String mStrText;
	
	public ButtonSolution(Context context)
	{
		super(context);
	}

	public ButtonSolution(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ButtonSolution(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public ButtonSolution(Context context, String text)
	{
		super(context);
		mStrText = text;
	}
	
	public void setProperties(String text)
	{
		mStrText = text;
	}
	
	public void updateDisplay()
	{
		if (mButSolution != null)
		{			
			mButSolution.setText(mStrText);
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		mButSolution = (Button) findViewById(R.id.buttonSolution);
		
		mButSolution.setSoundEffectsEnabled(false);
		
		Typeface tf = Typeface.create("Arial", Typeface.BOLD);
		if (tf!=null) mButSolution.setTypeface(tf);
		
		updateDisplay();
	}
	
	public void setOnClickListener(View.OnClickListener l)
	{
		if (mButSolution !=null) mButSolution.setOnClickListener(l);
	}

	
	/**
	 * Writes to the button directly without touching mStrText, so a later updateDisplay brings
	 * back the stored text.
	 */
	public void setText(String strText) 
	{
		mButSolution.setText(strText);
	}
	
	public String getText() 
	{
		return (String)mButSolution.getText();
	}

	
	public void setTag(Object tag)
	{
		mButSolution.setTag(tag);
	}
	
	public void setTextSize(float textSize) 
	{
		mButSolution.setTextSize(textSize);
	}
	
	public void setTextColor(ColorStateList colorStateList) 
	{
		if (mButSolution !=null) mButSolution.setTextColor(colorStateList);
	}
	
	

	public void setBottomPadding(int pad) 
	{
		// Left, top and right padding are reset to zero, and only the bottom takes the given
		// value.
		if (mButSolution !=null) mButSolution.setPadding(0, 0, 0, pad);
	}
	
}
