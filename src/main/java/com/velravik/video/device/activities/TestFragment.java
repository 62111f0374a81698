/*
 * Logs each lifecycle callback of a framework Fragment under the "Fragment_A" tag and then hands
 * it to the superclass, so the log shows the order in which the platform drives attach, create,
 * view creation, start, resume, hide and show, pause, stop, view destruction, destroy and detach.
 * It builds no view of its own, and onCreateView returns whatever the base Fragment returns.
 */
package com.velravik.video.device.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velravik.common.utils.LogUtil;

public class TestFragment extends Fragment {
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// This fires when a fragment transaction hides or shows the fragment, not as a lifecycle
		// step, so it can fall between any of the other callbacks.
		LogUtil.i("Fragment_A", "onHiddenChanged : "+hidden);
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onAttach(Activity activity) {
		LogUtil.i("Fragment_A", "onAttach");
		
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.i("Fragment_A", "onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i("Fragment_A", "onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.i("Fragment_A", "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		LogUtil.i("Fragment_A", "onStart");
		super.onStart();
	}
	

	@Override
	public void onResume() {
		// isHidden() is logged here because a fragment can be resumed while hidden by a
		// transaction, and this is the only callback that records that state.
		LogUtil.i("Fragment_A", "onResume : isHiden  ="+isHidden());
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.i("Fragment_A", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onPause() {
		LogUtil.i("Fragment_A", "onPause");
		super.onPause();
	}
	
	@Override
	public void onStop() {
		LogUtil.i("Fragment_A", "onStop");
		super.onStop();
	}
	
	@Override
	public void onLowMemory() {
		LogUtil.i("Fragment_A", "onLowMemory");
		super.onLowMemory();
	}
	
	@Override
	public void onDestroyView() {
		LogUtil.i("Fragment_A", "onDestroyView");
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		LogUtil.i("Fragment_A", "onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		LogUtil.i("Fragment_A", "onDetach");
		super.onDetach();
	}
}
