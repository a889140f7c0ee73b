/*
 * Adapter that shows ISDCountryCode entries in a Spinner, building two text forms from each
 * entry's name and dial code. The full label is used in the open list, and also in the closed
 * spinner when showCountryName is set; otherwise the closed spinner shows the dial code alone.
 * Rows are single TextViews, recycled whenever the Spinner passes one back.
 */
package com.quavodor.parent.application.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavodor.parent.model.ISDCountryCode;

import java.util.List;

/**
 * Spinner of countries for a mobile number. The open list shows "India (+91)"; the closed spinner
 * shows "+91", or the same text as the list when showCountryName is set.
 */
public class ISDCodeSpinnerAdapter extends BaseAdapter {

	private final BaseActivity activity;
	private final List<ISDCountryCode> countryCodes;
	private final boolean showCountryName;

	/**
	 * The list is kept as given, not copied, so later changes to it appear after
	 * notifyDataSetChanged.
	 */
	public ISDCodeSpinnerAdapter(BaseActivity activity, List<ISDCountryCode> countryCodes, boolean showCountryName) {
		this.activity = activity;
		this.countryCodes = countryCodes;
		this.showCountryName = showCountryName;
	}

	@Override
	public int getCount() {
		return countryCodes.size();
	}

	@Override
	public ISDCountryCode getItem(int position) {
		return countryCodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the country.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ISDCountryCode code = getItem(position);
		return row(convertView, parent, android.R.layout.simple_spinner_item,
				showCountryName ? label(code) : "+" + code.getCountryDialCode());
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return row(convertView, parent, android.R.layout.simple_spinner_dropdown_item, label(getItem(position)));
	}

	private static String label(ISDCountryCode code) {
		return code.getCountryName() + " (+" + code.getCountryDialCode() + ")";
	}

	private View row(View convertView, ViewGroup parent, int layoutId, String text) {
		// A recycled view is reused as it is; both platform layouts are a single TextView, which
		// makes the cast hold.
		TextView row = (TextView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(layoutId, parent, false));
		row.setText(text);
		return row;
	}
}
