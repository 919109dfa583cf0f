/*
 * Stand-in for org.taptwo.android.widget.TitleFlowIndicator (the ViewFlow library, which no
 * registry serves): a text view that shows the title of the ViewFlow's current page.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TitleFlowIndicator extends TextView implements FlowIndicator {
	private TitleProvider titleProvider;

	public TitleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitleProvider(TitleProvider provider) {
		titleProvider = provider;
	}

	public void onSwitched(View view, int position) {
		setText(titleProvider.getTitle(position));
	}
}
