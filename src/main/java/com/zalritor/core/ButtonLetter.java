/*
 * Wraps an inflated child Button so this layout can be used like a button. After inflation it
 * finds the inner button, turns off click sounds and tries a bold Arial face. Each setter and
 * getter below is passed on to that inner button; before inflation the setters do nothing and the
 * getters return null.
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
public class ButtonLetter extends RelativeLayout
{
	/**
	 * Stays null until onFinishInflate finds it, which is what every null check below guards
	 * against.
	 */
	Button mButton; 
	
	public ButtonLetter(Context context)
	{
		super(context);
	}

	public ButtonLetter(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ButtonLetter(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		// The inflated layout must hold a Button with id buttonLetter, or the calls below fail.
		mButton = (Button) findViewById(R.id.buttonLetter);
		
		
		mButton.setSoundEffectsEnabled(false);
		
		Typeface tf = Typeface.create("Arial", Typeface.BOLD);
		// If no typeface comes back, the button keeps its current one.
		if (tf!=null) mButton.setTypeface(tf);
	}
	
	/**
	 * The listener goes on the inner button, so onClick receives that Button, whose tag is the one
	 * set through setTag here.
	 */
	public void setOnClickListener(View.OnClickListener l)
	{
		if (mButton !=null) mButton.setOnClickListener(l);
	}

	public void setTypeface(Typeface createFromAsset) 
	{
		if (mButton !=null) mButton.setTypeface(createFromAsset);
	
	}

	public void setTextSize(float letterSize)
	{
		if (mButton !=null) mButton.setTextSize(letterSize);
	}

	public String getText() 
	{
		return (mButton != null ? (String)mButton.getText() : null);
	
	}

	public void setText(String strText) 
	{
		if (mButton !=null) mButton.setText(strText);
		
	}

	public void setTextColor(ColorStateList colorStateList) 
	{
		if (mButton !=null) mButton.setTextColor(colorStateList);
	}
	
	public void setTag(Object tag)
	{
		if (mButton !=null) mButton.setTag(tag);
	}

	
	public Object getTag() 
	{
		return (mButton != null ? mButton.getTag() : null);
	}

	@Override
	public void setVisibility(int visibility) 
	{
		// Only the inner button is shown or hidden; the layout keeps its own visibility, while
		// getVisibility reports the button's.
		if (mButton !=null) mButton.setVisibility(visibility);	
	}
	
	@Override
	public int getVisibility() 
	{
		return mButton != null ? mButton.getVisibility() : super.getVisibility();	
	}

	public void setTextColor(int color) 
	{
		if (mButton !=null) mButton.setTextColor(color);
	}

	public void setBackgroundResource(int resid) 
	{
		if (mButton !=null) mButton.setBackgroundResource(resid);
	}

}
