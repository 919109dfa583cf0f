/*
 * Stand-in for org.taptwo.android.widget.ViewFlow (the ViewFlow library, which no registry
 * serves): a horizontal pager that shows one page of its adapter at a time and moves to the next
 * or previous page on a swipe, telling its FlowIndicator.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ViewFlow extends FrameLayout {
	private final int touchSlop;
	private FlowIndicator indicator;
	private int current;
	private float downX;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
			addView(adapter.getView(i, null, this));
		show(0);
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		show(current);
	}

	private void show(int position) {
		current = position;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
		if (indicator != null)
			indicator.onSwitched(getChildAt(position), position);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downX = ev.getX();
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (dx < -touchSlop && current < getChildCount() - 1)
				show(current + 1);
			else if (dx > touchSlop && current > 0)
				show(current - 1);
		}
		return true;
	}
}
