/*
 * Stand-in for org.taptwo.android.widget.FlowIndicator (the ViewFlow library, which no registry
 * serves): told by a ViewFlow which page it shows.
 */
package org.taptwo.android.widget;

import android.view.View;

public interface FlowIndicator {
	void onSwitched(View view, int position);
}
