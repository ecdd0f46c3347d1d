/*
 * Process-wide singleton holding what the share flow has picked: selected pictures, a text map and
 * a raw extras map. getInstance creates it lazily with no locking.
 */
package com.vellania.sharemodel;

import com.vellania.choosepic.data.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareSelection {
	private static ShareSelection instance = null;

	private ArrayList pendingPictures = new ArrayList();

	public ArrayList<ImageItem> selectedPictures = new ArrayList<ImageItem>();

	@SuppressWarnings("rawtypes")
	private HashMap<String, String> textMap = new HashMap<String, String>();
	
	public HashMap extras = new HashMap();

	public static ShareSelection getInstance() {
		if (instance == null) {
			instance = new ShareSelection();
		}
		return instance;
	}

	/**
	 * Empties pictures and the text map but leaves extras, which SelectFriendClickListener clears
	 * on its own.
	 */
	public void clearAll() {
		pendingPictures.clear();
		selectedPictures.clear();
		textMap.clear();
	}

	public void addPicture(ImageItem item) {
	    selectedPictures.add(item);
	}

	public void putText(String key, String value) {
		textMap.put(key, value);
	}

	public HashMap<String, String> getTextMap() {
		return textMap;
	}
}
