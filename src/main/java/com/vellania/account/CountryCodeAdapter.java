/*
 * Lists country codes for a picker. The codes are read once from the raw country_code resource,
 * one entry per line, and narrowed by a search keyword. filterCountries rebuilds the filtered list
 * from the full array and notifies the view. getCount, getView and getCountryName read only the
 * filtered list, so a position refers to the current filter result.
 */
package com.vellania.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.util.VellaniaUtils;

import java.io.InputStream;
import java.util.LinkedList;

public class CountryCodeAdapter extends BaseAdapter {
	private String[] countries = null;
	private LinkedList filteredCountries = null;
	Context context = null;

	public CountryCodeAdapter(Context context) {
		this.context = context;
		loadCountries();
	}

	/**
	 * Reads the whole resource in one read sized by available(). On any failure a toast is shown
	 * and countries stays null, which leaves the list empty.
	 */
	private void loadCountries() {
		try {
			InputStream is = this.context.getResources().openRawResource(R.raw.country_code);
			int size = is.available();

			String text = null;
			if (size > 0) {
				byte[] buffer = new byte[size];
				is.read(buffer);
				text = VellaniaUtils.bytesToString(buffer);
			}

			is.close();

			countries = text.split("\n");
		} catch (Exception e) {
			VellaniaUtils.showToastById(this.context, VellaniaUtils.zero, R.string.fail_to_load_country_code);
		}

		// The filtered list is created after the try, so it exists even when loading failed; a
		// null keyword then fills it with every entry.
		filteredCountries = new LinkedList();
		this.filterCountries(null);
	}

	public String getCountryName(int position) {
		String countryName = null;
		if (filteredCountries != null) {
			countryName = (String) filteredCountries.get(position);
		}

		return countryName;
	}

	/**
	 * An empty or null keyword keeps all entries, and a keyword starting with "+" keeps entries
	 * that contain it. For any other keyword, entries starting with "+" plus the keyword come
	 * first, followed by other entries containing it, in file order. For "44", lines beginning
	 * "+44" lead, then lines containing "44" elsewhere.
	 */
	public void filterCountries(String keyword) {
		filteredCountries.clear();

		if (keyword == null || keyword.length() <= 0) {
			for (int i = 0; countries != null && i < countries.length; i++) {
				filteredCountries.add(countries[i]);
			}
		} else {
			if (keyword.startsWith("+")) {
				for (int i = 0; countries != null && i < countries.length; i++) {
					if (countries[i].contains(keyword)) {
						filteredCountries.add(countries[i]);
					}
				}
			} else {
				for (int i = 0; countries != null && i < countries.length; i++) {
					if (countries[i].startsWith("+" + keyword)) {
						filteredCountries.add(countries[i]);
					}
				}

				for (int i = 0; countries != null && i < countries.length; i++) {
					// The contains check stops an entry matched by both passes from being added
					// twice.
					if (countries[i].contains(keyword) && !filteredCountries.contains(countries[i])) {
						filteredCountries.add(countries[i]);
					}
				}
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return filteredCountries != null ? filteredCountries.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed here; positions map to text through getCountryName instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.text_item, null);
		}

		TextView countryName = (TextView) convertView.findViewById(R.id.text_value);
		countryName.setText((String) filteredCountries.get(position));

		return convertView;
	}

}
