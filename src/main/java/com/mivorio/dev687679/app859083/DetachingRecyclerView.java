package com.mivorio.dev687679.app859083;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that drops its adapter when it is detached from its window.
 */
public class DetachingRecyclerView extends RecyclerView
{
	public DetachingRecyclerView(Context context)
	{
		super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Because the adapter is removed after the superclass detaches, a reattached view shows
		// nothing until an adapter is set again.
		super.onDetachedFromWindow();
		// release the adapter and recycle its views once this view leaves the window
		swapAdapter(null, true);
	}
}
