package com.zalritor.twopics.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

//Custom View: the yellow buttons (buy, free coins, next level, rate)
public class ButtonYellowBuy extends Button
{
	public ButtonYellowBuy(Context context)
	{
		super(context);
	}

	public ButtonYellowBuy(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ButtonYellowBuy(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public String getText()
	{
		return super.getText().toString();
	}
}
