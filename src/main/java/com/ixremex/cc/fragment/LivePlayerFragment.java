package com.ixremex.cc.fragment;

import android.support.v4.app.Fragment;

/**
 * Live player page added by LivePlayerActivity.initPlayerFragment (argument "live_url"). That
 * method is never called; the activity plays the stream itself, so this page is empty.
 */
public class LivePlayerFragment extends Fragment {
}
