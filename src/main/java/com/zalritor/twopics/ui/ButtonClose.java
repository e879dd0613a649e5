/*
 * Behaves exactly as Button: each constructor passes its arguments unchanged and no method is
 * overridden.
 */
package com.zalritor.twopics.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

//Custom View: the close button of the dialogs
public class ButtonClose extends Button
{
	public ButtonClose(Context context)
	{
		super(context);
	}

	/**
	 * Needed for inflation from an XML layout.
	 */
	public ButtonClose(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ButtonClose(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
