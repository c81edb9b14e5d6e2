package com.ixremex.cc.adapter;

import android.content.Context;

/**
 * Album rows of one category: the search result rows, with the list set later by setDataList.
 */
public class AblumListAdapter extends SearchResultListAdapter {

	public AblumListAdapter(Context context) {
		// Starts with a null list. setDataList supplies the rows later.
		super(context, null);
	}
}
