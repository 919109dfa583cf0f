package com.torsatia.ftpserverlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.taptwo.android.widget.TitleProvider;

/**
 * The two pages of the main screen, the server page and the about page, and their titles.
 */
public class FtpAdapter extends BaseAdapter implements TitleProvider {
	private static final int[] titles = { R.string.server, R.string.about };
	private final Context context;
	private final int[] layouts;

	public FtpAdapter(Context context, int serverLayout, int aboutLayout) {
		this.context = context;
		this.layouts = new int[] { serverLayout, aboutLayout };
	}

	public int getCount() {
		return layouts.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(layouts[position], parent, false);
		return convertView;
	}

	public String getTitle(int position) {
		return context.getString(titles[position]);
	}
}
