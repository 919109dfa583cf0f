/*
 * Stand-in for org.taptwo.android.widget.TitleProvider (the ViewFlow library, which no registry
 * serves): gives the title of each page.
 */
package org.taptwo.android.widget;

public interface TitleProvider {
	String getTitle(int position);
}
