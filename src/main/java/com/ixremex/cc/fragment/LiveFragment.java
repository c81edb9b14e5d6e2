/*
 * Shows live items in a pull list and opens the live player when any row is tapped. newInstance
 * stores a title in the arguments under BUNDLE_TITLE. onCreateView reads that title into mTitle,
 * which keeps "DefaultValue" only when the fragment has no arguments at all.
 */
package com.ixremex.cc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.R;
import com.ixremex.cc.activitis.LivePlayerActivity;
import com.ixremex.cc.adapter.LiveListAdapter;

/**
 * A {@link Fragment} subclass.
 * Use the {@link LiveFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class LiveFragment extends Fragment{

    /**
     * The argument key shared by newInstance, which writes it, and onCreateView, which reads it.
     */
    public static final String BUNDLE_TITLE = "title";
    private String mTitle = "DefaultValue";
    private View rootView = null;
    private  AbPullListView liveListView = null;
    private LiveListAdapter liveAdapter;
    
    public LiveFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle data = getArguments();
        if (data != null) {
            // If arguments exist but lack this key, getString returns null and replaces the
            // default title.
            mTitle = data.getString(BUNDLE_TITLE);
        }
        
        rootView = inflater.inflate(R.layout.fragment_live, container, false);
        liveListView = (AbPullListView)rootView.findViewById(R.id.live_listview);
        liveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position is ignored: every row opens the same activity with no
				// extras.
				startActivity(new Intent().setClass(getActivity(), LivePlayerActivity.class));
				
			}
		});
        
        
        return rootView;
    }

    void createViews(){
    	
    }
    /**
     * Passing the title through setArguments rather than a constructor lets the framework recreate
     * the fragment with the empty constructor and still restore the title.
     */
    public static LiveFragment newInstance(String title) {
    	
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);

        LiveFragment fragment = new LiveFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
