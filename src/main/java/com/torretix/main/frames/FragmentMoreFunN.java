/*
 * Builds the 更多 menu page: onCreateView inflates the layout and makes this fragment the click
 * listener of its four entries, and onClick maps the tapped entry's id to the screen to start. No
 * state is kept between taps; each tap builds a fresh Intent from the hosting activity.
 */
package com.torretix.main.frames;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torretix.main.ui.AboutmeActivity;
import com.torretix.main.ui.EditShareEntityNameActivity;
import com.torretix.main.ui.ShareFromFriendListActivity;
import com.torretix.main.ui.SmarkConfigNewActivity;
import com.torretix.tecus.main.R;

/**
 * 更多: opens the shares from friends, the own nickname, the hub setup and the about screen.
 */
public class FragmentMoreFunN extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more_fun_n, container, false);
		// All four entries share this one listener, so onClick tells them apart by view id.
		view.findViewById(R.id.more_share_from).setOnClickListener(this);
		view.findViewById(R.id.more_nickname).setOnClickListener(this);
		view.findViewById(R.id.more_add_repeater).setOnClickListener(this);
		view.findViewById(R.id.more_about).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (v.getId() == R.id.more_share_from) {
			intent = new Intent(getActivity(), ShareFromFriendListActivity.class);
		} else if (v.getId() == R.id.more_nickname) {
			intent = new Intent(getActivity(), EditShareEntityNameActivity.class);
			// Only the nickname entry carries an extra, isEditLoginner = 1; the other entries
			// start their screens with no extras.
			intent.putExtra("isEditLoginner", 1);
		} else if (v.getId() == R.id.more_add_repeater) {
			intent = new Intent(getActivity(), SmarkConfigNewActivity.class);
		} else {
			intent = new Intent(getActivity(), AboutmeActivity.class);
		}
		startActivity(intent);
	}
}
