/*
 * Shows one page of a camera help guide whose layout, background image, up to two text paragraphs,
 * looping frame animation and auto-flipping view set are all chosen by resource ids passed to a
 * constructor. The ids are kept in fields, written to the saved-state Bundle in
 * onSaveInstanceState and read back in onCreate. A fragment rebuilt through the no-argument
 * constructor therefore gets them again before onCreateView inflates and fills the layout.
 */
package com.melsatra.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obbelio.R;

public class CamHelpFragment extends Fragment {
	View view;
	ImageView image;
	ImageView image2;
	ViewFlipper viewFilpper;
	/**
	 * Layout resource inflated in onCreateView; it has no default, so the no-argument constructor
	 * relies on onCreate restoring it.
	 */
	int viewId;
	int imageResId;
	/**
	 * Zero in stringId1, stringId2 or animId means unset, and onCreateView then skips applying
	 * that resource.
	 */
	int stringId1;
	int stringId2;
	int animId;
	TextView textView1;
	TextView textView2;
	AnimationDrawable animationDrawable;
	@SuppressLint("ValidFragment")
	public CamHelpFragment( int viewId) {
		this.viewId =  viewId;
	}
	@SuppressLint("ValidFragment")
	public CamHelpFragment( int viewId, int imageResId) {
		this.viewId =  viewId;
		this.imageResId =  imageResId;
	}
	@SuppressLint("ValidFragment")
	public CamHelpFragment(int viewId, int imageResId, int animId,int stringId1,int stringId2) {
		this.viewId =  viewId;
		this.imageResId =  imageResId;
		this.stringId1 =  stringId1;
		this.stringId2 =  stringId2;
		this.animId =  animId;
	}
	
	@SuppressLint("ValidFragment")
	public CamHelpFragment(int viewId, int imageResId, int animId) {
		this.viewId =  viewId;
		this.imageResId =  imageResId;
		this.animId =  animId;
	}
	@SuppressLint("ValidFragment")
	public CamHelpFragment() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null Bundle means a fresh instance, so the values set by the constructor are kept.
		if (savedInstanceState != null) {
			viewId = savedInstanceState.getInt("viewId");
			imageResId = savedInstanceState.getInt("imageResId");
			stringId1 = savedInstanceState.getInt("stringId1");
			stringId2 = savedInstanceState.getInt("stringId2");
			animId = savedInstanceState.getInt("animId");
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("viewId", viewId);
		outState.putInt("imageResId", imageResId);
		outState.putInt("stringId1", stringId1);
		outState.putInt("stringId2", stringId2);
		outState.putInt("animId", animId);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 view = inflater.inflate(viewId, container, false);
		 image = (ImageView) view.findViewById(R.id.image);
		 image2 = (ImageView) view.findViewById(R.id.image_2);
		 textView1 = (TextView) view.findViewById(R.id.qrconfig_guide_paragraph1);
		 textView2 = (TextView) view.findViewById(R.id.qrconfig_guide_paragraph2);
		 // Each lookup returns null when the inflated layout lacks that id, so every use is
		 // guarded and one class can serve several help layouts.
		 if(image != null){
			 image.setBackgroundResource(imageResId);
		 }
		 if(textView1 != null){
			 if(stringId1 != 0){
				 textView1.setText(stringId1);
			 }
			 if(stringId2 != 0){
				 textView2.setText(stringId2);
				 textView2.setVisibility(View.GONE);
			 }
		 }
		 if(image2 != null){
			 if(animId != 0){
				 image2.setBackgroundResource(animId);
			 }
			 // Only an AnimationDrawable background can be started; setOneShot(false) makes its
			 // frames loop instead of stopping on the last one.
			 if(image2.getBackground() instanceof AnimationDrawable){
				 animationDrawable = (AnimationDrawable) image2.getBackground();
			 }
			 if(animationDrawable != null){
				 animationDrawable.setOneShot(false);
				 animationDrawable.start();
			 }
		 }
		 viewFilpper = (ViewFlipper) view.findViewById(R.id.flipper);
		 if(viewFilpper != null){
			 viewFilpper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_in));
			 viewFilpper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_out));
			 // Flips to the next child every 5000 ms, sliding with the push_in and push_out
			 // animations.
			 viewFilpper.setFlipInterval(5000);
			 viewFilpper.startFlipping();
		 }
		return view;
	}
	/**
	 * Returns the view stored by onCreateView, or null before it has run.
	 */
	public View getView() {
		return view;
	}
	
	
}
