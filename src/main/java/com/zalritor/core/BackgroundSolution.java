/*
 * Adds no drawing or state: each constructor passes its arguments unchanged to View.
 */
package com.zalritor.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

//Custom View: the background behind each solution letter
public class BackgroundSolution extends View
{
	public BackgroundSolution(Context context)
	{
		super(context);
	}

	/**
	 * Used by layout inflation when this view is declared in XML.
	 */
	public BackgroundSolution(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BackgroundSolution(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
