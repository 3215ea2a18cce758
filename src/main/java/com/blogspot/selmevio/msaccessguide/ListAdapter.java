/*
 * Adapts a list of ListModal items to list rows, each showing the item's name in a single text
 * view. Rows are recycled by the list, and items whose ads flag is 1 get bold text in a separate
 * color.
 */
package com.blogspot.selmevio.msaccessguide;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds the caller's list by reference, so the adapter counts and reads the caller's current
	 * contents.
	 */
	ArrayList<ListModal> listModalArrayList;

	public ListAdapter(Context c, ArrayList<ListModal> listModals) {
		mContext = c;
		listModalArrayList = listModals;

	}

	@Override
	public int getCount() {
		return listModalArrayList.size();
	}

	
	public ListModal getItem(int position) {
		return listModalArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if items are inserted or removed.
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {

		// A non-null view is a recycled row already inflated from list_item, so inflation is
		// skipped.
		if (view == null) {

			// attachToRoot is false because the list view adds the row itself.
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
		}
		TextView textTitle = view.findViewById(R.id.text_title);

		// Both branches set color and typeface so a recycled row never keeps the other branch's
		// styling.
		if (getItem(position).getAds() == 1) {
			textTitle.setTextColor(mContext.getResources().getColor(R.color.adsColor));
			textTitle.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			textTitle.setTextColor(mContext.getResources().getColor(R.color.black));
			textTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}

		textTitle.setText(String.format("%s", getItem(position).getStateName()));

		return view;
	}

}
