/*
 * Behaves exactly as ProgressBar: each constructor forwards its arguments unchanged, and nothing
 * is overridden.
 */
package com.zalritor.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

//Custom View: the completion bar of a level pack
public class InverseProgressBar extends ProgressBar
{
	public InverseProgressBar(Context context)
	{
		super(context);
	}

	public InverseProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * defStyle names the style attribute that supplies default attribute values.
	 */
	public InverseProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
