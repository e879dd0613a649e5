package com.zalritor.core;

import android.view.View;
import android.view.animation.Animation;

/**
 * Clears a finished animation from its view, unless the animation keeps its final state.
 */
public class CustomAnimationListener implements Animation.AnimationListener
{
	View mView;

	public void setView(View view)
	{
		mView = view;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (mView != null && !animation.getFillAfter() && mView.getAnimation() == animation)
		{
			mView.clearAnimation();
		}
	}
}
