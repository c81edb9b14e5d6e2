package com.ixremex.cc.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class FragmentUtil {

	/**
	 * Takes a pager's earlier pages out of the fragment manager. A FragmentPagerAdapter finds its
	 * pages again by their position's tag, so without this a new adapter would show the old pages
	 * in place of its own. Pages the pager never added are passed over.
	 */
	public static void removePages(FragmentManager manager, List<Fragment> pages) {
		FragmentTransaction removal = manager.beginTransaction();
		for (Fragment page : pages) {
			// A null manager means the page was never added, so there is nothing to remove.
			if (page.getFragmentManager() != null) {
				removal.remove(page);
			}
		}
		// Allowing state loss lets this run after the state was saved; executing at once clears
		// the old pages before a new adapter looks for its tags.
		removal.commitAllowingStateLoss();
		manager.executePendingTransactions();
	}
}
