/*
 * Shows the details of one video: name, description, type, release place and time, score, and a
 * horizontal list of actors. The data comes from a VideoProfile stored in the arguments under
 * VideoProfile.TAG. Without it the bare inflated layout is returned and no views are filled. The
 * layout is inflated again on every onCreateView call.
 */
package com.ixremex.cc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixremex.cc.R;
import com.ixremex.cc.adapter.ActorsAdapter;
import com.ixremex.cc.adapter.RankingListAdapter;
import com.ixremex.cc.model.Actor;
import com.ixremex.cc.model.VideoProfile;
import com.ixremex.cc.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailProfileFragment extends Fragment {
	
	public static final String BUNDLE_TITLE = "title";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_albumdetail_profile,
				container, false);

		Bundle arguments = getArguments();

		// newInstance only stores a title, so fragments made that way have arguments but no
		// VideoProfile, and also show the empty layout.
		if (arguments == null || arguments.getSerializable(VideoProfile.TAG) == null) {

			return rootView;
		}
		
		profile = (VideoProfile) arguments
				.getSerializable(VideoProfile.TAG);
		
		txt_name =(TextView) rootView.findViewById(R.id.txt_name);
		txt_detail =(TextView) rootView.findViewById(R.id.txt_detail);
		txt_type =(TextView) rootView.findViewById(R.id.txt_type);
		txt_loc_time =(TextView) rootView.findViewById(R.id.txt_loc_time);
		txt_score =(TextView) rootView.findViewById(R.id.txt_score);
		
		listId_actors=(HorizontalListView) rootView.findViewById(R.id.listId_actors);

	
		// The adapter is built on the empty actors list and filled once profile.actors is known
		// below.
		actorsAdapter = new ActorsAdapter(
				getActivity(), actors);
		
		listId_actors.setAdapter(actorsAdapter);
	
	
		txt_name.setText(profile.video_name);
		txt_detail.setText(profile.videoProfile);
		txt_type .setText(profile.video_type);
		
		// The line is shown only when both location and time are non-empty, joined by two spaces,
		// so "A" and "B" display as "A  B".
		if(profile == null || TextUtils.isEmpty(profile.release_location) || TextUtils.isEmpty(profile.release_time) ){
			txt_loc_time.setVisibility(View.GONE);
		}else{
			txt_loc_time .setText(profile.release_location+ "  "+ profile.release_time );
			txt_loc_time.setVisibility(View.VISIBLE);
		}

		txt_score .setText(profile.score);
		
		// The adapter is updated only when the profile has actors, so an empty list leaves the
		// adapter on its starting empty list.
		actors = profile.actors;
		if(actors.size() > 0){
			actorsAdapter.setDataList(profile.actors);
		}		
		
		return rootView;
	}

	/**
	 * Stores only the title under BUNDLE_TITLE.
	 */
	public static AlbumDetailProfileFragment newInstance(String title) {

		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_TITLE, title);

		AlbumDetailProfileFragment fragment = new AlbumDetailProfileFragment();
		fragment.setArguments(bundle);

		return fragment;
	}

	private View rootView;
	private String mTitle = "DefaultValue";
	private VideoProfile profile;
	private TextView txt_name, txt_detail, txt_type, txt_loc_time, txt_score;
	private HorizontalListView listId_actors;
	private ActorsAdapter actorsAdapter;
	private RankingListAdapter rankingAdapter;
	
	private String textExample = "\u2018God Of Cookery\u2019 city on fire is starlight overseas Co.Ltd. produced the comedy action film,by Stenhen Chow,lee likChi co director ,Stephen Chow ,VincentKok,Zeng Jin-chang co writer ,Starring";

	List<Actor> actors = new ArrayList<Actor>();
	

}
