/*
 * Item click handler for rows whose tag is a SoftwareInfo. It passes the package name, software
 * name and download URL to VellaniaUtils.launchAppOrDownload, and rows with no tag are ignored.
 */
package com.vellania.profile;

import android.view.View;
import android.widget.AdapterView;

import com.vellania.engine.SoftwareInfo;
import com.vellania.util.VellaniaUtils;

class ProfileItemClickListener implements AdapterView.OnItemClickListener {
	final VellaniaUserSubInfo subInfo;

	ProfileItemClickListener(VellaniaUserSubInfo vellaniaUserSubInfo) {
		subInfo = vellaniaUserSubInfo;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		SoftwareInfo info = (SoftwareInfo) view.getTag();
		if (info != null) {
			
			VellaniaUtils.launchAppOrDownload(subInfo, info.
					packageName, info
					.softwareName, info
					.downloadUrl);

		}
	}
}
