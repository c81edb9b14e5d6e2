package com.ixremex.cc.fragment;

import android.support.v4.app.Fragment;

/**
 * A fragment that gets the first chance to handle Back. It registers itself with its activity
 * (a BackHandledInterface) when it starts.
 */
public abstract class BackHandledFragment extends Fragment {

	/**
	 * @return true if Back was consumed
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onStart() {
		super.onStart();
		// Each fragment registers on start, so the last started one receives Back.
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}

	/**
	 * The activity keeps the fragment that should get Back first.
	 */
	public interface BackHandledInterface {
		void setSelectedFragment(BackHandledFragment selectedFragment);
	}
}
