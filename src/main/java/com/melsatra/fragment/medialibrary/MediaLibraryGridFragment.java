/*
 * Shows one mode of media files in a pull-to-refresh grid backed by a MediaLibraryManager.
 * onCreateView first builds the views and adapter, then creates the manager. The manager's
 * callbacks run on the main thread, fill or trim the adapter and toggle the loading overlay.
 * Pulling down reloads from the first page, pulling up loads the next page, and onResume reloads
 * too. Taps open a video or image viewer, while long presses and the adapter's remove button go
 * through the manager's confirm-and-delete path.
 */
package com.melsatra.fragment.medialibrary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obbelio.R;
import com.melsatra.app.NetViewApp;
import com.melsatra.view.LoadingRelativeLayout;

import java.util.List;

@SuppressLint("ValidFragment")
public class MediaLibraryGridFragment extends Fragment {

	GridViewAdapter adapter;
	PullToRefreshGridView gridView;
	LoadingRelativeLayout loadingRelativeLayout;
	MediaLibraryManager manager;
	/**
	 * The grid mode passed to the manager and reported by getMode; TYPE_COLLECT selects collected
	 * items, and other values go to getLocalMediaFileList.
	 */
	private int type = 2;
	MediaLibraryFragment parentFG;
	public MediaLibraryGridFragment() {

	}
	@SuppressLint("ValidFragment")
	public MediaLibraryGridFragment(int type , MediaLibraryFragment parentFG) {
		this.type = type;
		this.parentFG = parentFG;
	}

	private void initData(){
		// The manager is anonymous so its UI callbacks can reach this fragment's adapter, grid and
		// overlay directly.
		manager  = new MediaLibraryManager(getActivity()) {

			@Override
			public void onUIUpadteScuess(NMediaFile file) {
				dissmissView();
			}

			@Override
			public void onUIStart() {
				showView();
			}

			@Override
			public void onUIScuess(List<NMediaFile> list) {
				adapter.refresh(list);
				gridView.onRefreshComplete();
				dissmissView();
			}

			@Override
			public void onUIError(Exception e) {
				gridView.onRefreshComplete();
				dissmissView();
			}

			@Override
			public void onUIDeleteScuess(List<NMediaFile> l) {
				// Two or more deleted items empty the whole adapter, one removes only that file,
				// and an empty list leaves the adapter as is.
				if(l.size()>=2){
					adapter.deleteListAll();
				} else if(l.size()==1){
					adapter.deleteFile(l.get(0));
				}
				gridView.onRefreshComplete();
				dissmissView();
			}
		};

		// Runs after initView so gridView is already set; reset does nothing while gridView is
		// null.
		reset();
	}
	private void showView(){
		// Callbacks can arrive after the fragment detaches, when getActivity returns null and the
		// string and colour lookups would fail.
		if(getActivity() == null)
			return;
		loadingRelativeLayout.showProgressBar();
		// The no-data text shows alongside the spinner while loading; dissmissView hides it
		// afterwards only if the adapter has items.
		loadingRelativeLayout.showText(getActivity().getString(R.string.no_data), getActivity().getResources().getColor(R.color.black));
	}
	private void dissmissView(){
		if(getActivity() == null)
			return;
		if(adapter.getCount()>0){
			loadingRelativeLayout.dissmissText();
		} else {
			loadingRelativeLayout.showText(getActivity().getString(R.string.no_data), getActivity().getResources().getColor(R.color.black));
		}
		loadingRelativeLayout.dissmissProgressBar();
	}
	public void deleteFile( List<View> list){
		// The manager hides the given views only if the user confirms the delete dialog.
		manager.deleteMediaFileList(adapter.getDeleteList(), NetViewApp.getUid(),list,false);
	}
	private void deleteFile( NMediaFile f){
		manager.deleteMediaFileList(adapter.getDeleteFile(f), NetViewApp.getUid(),null,false);
	}
	private void reset(){
		if(gridView != null){
			if(type == MediaLibraryManager.TYPE_COLLECT){
				manager.getCollectList(NetViewApp.getUid(),type);
			} else {
				manager.getLocalMediaFileList(NetViewApp.getUid(),type);
			}
		}
	}
	private void loadMore(){
		manager.loadNext(NetViewApp.getUid());
	}
	public void cancelDelete(){
		adapter.cancelDelList();
	}
	public int getMode(){
		return type;
	};
	public void refresh(int type,List<NMediaFile> list){
		if(adapter == null){
			adapter = new GridViewAdapter( type, getActivity(), rListener);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_media_lib_grid, container, false);
		initView(view);
		initData();
		return view;
	}
	private void initView(View view){
		loadingRelativeLayout = (LoadingRelativeLayout)view.findViewById(R.id.progres_ll_3);
		// Runs before the adapter exists, which is allowed because showView never touches the
		// adapter.
		showView();
		gridView = (PullToRefreshGridView)view.findViewById(R.id.gridView1);
		adapter = new GridViewAdapter( type, getActivity(), rListener);
		// BOTH enables both pull directions, which onRefreshListener routes to reset and loadMore.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Media type 1 opens the single-file video viewer; any other type opens the image
				// viewer with the whole adapter list and the tapped item.
				if(adapter.getItem(position).getMediaType()==1){
					MediaVideoScanActivity.gotoMediaVideoScanActivity(getActivity(), adapter.getItem(position));
				} else {
					MediaImageScanActivity.gotoMediaImageScanActivity(getActivity(),adapter.getList(),adapter.getItem(position) , type);
				}
			}
		});
		GridView gv = (GridView) gridView.findViewById(R.id.gridview);
		gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				adapter.delete(position);
				deleteFile(adapter.getItem(position));
				return true;
			}
		});
		gridView.setOnRefreshListener(onRefreshListener);
	}
	private GridViewAdapter.onRemoveListener rListener = new GridViewAdapter.onRemoveListener() {

		@Override
		public void onRemoveClick(NMediaFile item) {
			deleteFile(item);
		}
	};
	private PullToRefreshBase.OnRefreshListener2<GridView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			reset();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			loadMore();
		}
	};

	@Override
	public void onResume() {
		// Reloads from the first page each time the fragment resumes, before calling super.
		reset();
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
}
