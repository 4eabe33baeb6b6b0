/*
 * Pages through camera events full screen, giving each page a ProgressLayoutView that wraps a
 * zoomable GestureImageView. With isLocal set, an event's bucket field holds a local file path and
 * is drawn directly. Otherwise the image comes from the cache or S3 through
 * DeviceEventListAdapter.downLoadAwsImage, and the image key is stored as the view's tag.
 * loaderlistener finds a finished download's view in the last container by that tag.
 */
package com.melsatra.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbelio.R;
import com.melsatra.application.NVAppConfig;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.loadImage.LoadHelper;
import com.melsatra.loadImage.OnPostLoaderListener;
import com.melsatra.loadImage.ProgressLayoutView;
import com.melsatra.loadImage.gesture.GestureImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceEventShowAdapter extends PagerAdapter {

	private Context context;
	Boolean isLocal = false;
	private List<NVDeviceEventV2> data;
	private AmazonClientManager clientManager;
	private NVDeviceNode cameraNode;
	private NVUserCredential nvuc;
	private ViewGroup cGroup;

	public DeviceEventShowAdapter(Context context, List<NVDeviceEventV2> data,	NVDeviceNode cameraNode, AmazonClientManager clientManager,boolean isLocal) {
		
		this.context = context;
		// The constructor keeps the caller's list as given, while notifyDataSetChanged(List) swaps
		// in its own copy.
		this.data = data;
		this.clientManager = clientManager;
		this.cameraNode = cameraNode;
		this.nvuc = NVRestFactory.getKeyManager().loadUserCredential();
		this.isLocal = isLocal;
	}

	public void notifyDataSetChanged(List<NVDeviceEventV2> data) {

		this.data = new ArrayList<NVDeviceEventV2>();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	
	public List<NVDeviceEventV2> getData(){
		
		return data;
	}
	
	public String getImagePath(int postion) {
			
		
		// Out-of-range positions give an empty string. In local mode it returns the bucket field,
		// which holds the file path; otherwise it returns the cache path built by getPath from the
		// first key.
		return postion < data.size() && postion >= 0 ? isLocal ? data.get(postion).bucket :getPath(data.get(postion)) : "";
	}

	
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the same progressLayout it adds to the container, so identity is
		// enough to match a page to its key.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)  {
		// Kept so loaderlistener can look up views by tag; it holds the container from the latest
		// call.
		cGroup =  container;
		NVDeviceEventV2  cover = data.get(position);
		final ProgressLayoutView progressLayout = new ProgressLayoutView(context);
		final GestureImageView view = new GestureImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setId(position);
		progressLayout.bindImageView(view);
		view.setProgressLayoutView(progressLayout);
		if(isLocal){
			setImageForLocal(cover,view);
		} else {
			view.setTag(setImage(cover, view));
		}

		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(progressLayout,p);
		return progressLayout;
	}

	
	private void setImageForLocal(NVDeviceEventV2 item,GestureImageView view){
		File file = new File(item.bucket);
		if(file.exists()){
			view.setImageDrawable(Drawable.createFromPath(item.bucket));
		} else {
			// A missing file shows the default cover image rather than an empty page.
			view.setImageDrawable(context.getResources().getDrawable(R.drawable.coverflow_default));
		}
		
	} 
	
	private String setImage(NVDeviceEventV2 item, GestureImageView view){
		
		String imageKey = DeviceEventListAdapter.downLoadAwsImage(clientManager, nvuc, cameraNode, item, view,R.drawable.lens_icon);
		return imageKey;
	}
	
	
	public static String getPath(NVDeviceEventV2 item){
		String imageKey = item.keys[0];
		String localPath = NVAppConfig.IMAGE_PATH + imageKey;
		return localPath;
	}
	
	

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View)object);
	}
	
	private final LoadHelper.LoaderProgess loaderlistener = new OnPostLoaderListener() {

		@Override
		public void onPostStart(String fileurl) {
		}

		@Override
		public void onPostProgess(String fileurl, int progess) {
		}

		@Override
		public void onPostLoaderDone(String fileurl, File file) {

			// Finds the view whose tag equals the finished file's url and shows the file. When no
			// view matches, such as for a page already removed, nothing happens.
			View v = cGroup.findViewWithTag(fileurl);
			if(v != null){
				GestureImageView imageView = (GestureImageView) v;
				imageView.setImageURI(Uri.parse(file.getPath()));
			}

		}

		@Override
		public void onPostLoaderError(String fileurl, String message) {
		}
	};
}
