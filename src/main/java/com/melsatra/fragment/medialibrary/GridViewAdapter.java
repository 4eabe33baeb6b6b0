/*
 * Shows media files as square grid thumbnails and tracks which of them are marked for removal
 * through each item's needDel flag. delete toggles that flag, and bind shows the remove button
 * only on flagged items, sending its click to the onRemoveListener given at construction.
 * getDeleteList, deleteListAll and cancelDelList read, drop or clear the flagged items, while
 * deleteFile drops items by mid whether flagged or not. refresh swaps in a new backing list. Video
 * items (media type 1) use a cached .jpg next to the video or a thumbnail made from it; other
 * items load straight from their own path.
 */
package com.melsatra.fragment.medialibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.android.common.NVUtils;
import com.melsatra.loadImage.ImageUtil;
import com.melsatra.loadImage.LoadImage;
import com.melsatra.manager.NVAppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	LayoutInflater mInflater;

	List<NMediaFile> mList = new ArrayList<NMediaFile>();

	private int imageWidth = 0;

	private onRemoveListener listener;

	private int mode;

	public GridViewAdapter(int mode, Context context, onRemoveListener listener) {
		this.mode = mode;
		this.listener = listener;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Cell size comes from the screen width less 30 px, split 9 ways on a pad and 3 ways
		// otherwise; a 1080 px phone gives (1080 - 30) / 3 = 350 px per side.
		imageWidth = NVUtils.getScreenWidth(context);
		if (NVAppManager.getInstance().isPad())
			imageWidth = (imageWidth - 10 * 3) / 9;
		else
			imageWidth = (imageWidth - 10 * 3) / 3;
	}

	/**
	 * Toggles the item's mark rather than removing it; an out-of-range position throws from
	 * List.get.
	 */
	public void delete(int postion) {
		if (mList.get(postion).getNeedDel()) {
			mList.get(postion).setNeedDel(false);
		} else {
			mList.get(postion).setNeedDel(true);
		}
		notifyDataSetChanged();
	}

	public List<String> getFilePathList() {
		List<String> pathList = new ArrayList<String>();
		for (NMediaFile f : mList) {
			pathList.add(f.getPath());
		}
		return pathList;
	}

	public List<NMediaFile> getList() {
		return mList;
	}

	public List<NMediaFile> getDeleteList() {
		List<NMediaFile> list = new ArrayList<NMediaFile>();
		for (NMediaFile f : mList) {
			if (f.getNeedDel()) {
				list.add(f);
			}
		}
		return list;
	}

	/**
	 * Returns only flagged items whose mid equals df's mid, so an unflagged match is not returned.
	 */
	public List<NMediaFile> getDeleteFile(NMediaFile df) {
		List<NMediaFile> list = new ArrayList<NMediaFile>();
		for (NMediaFile f : mList) {
			if (f.getNeedDel() && f.getMid() == df.getMid()) {
				list.add(f);
			}
		}
		return list;
	}

	public void deleteFile(NMediaFile f1) {
		List<NMediaFile> list = new ArrayList<NMediaFile>();
		// Matches are gathered first and removed with removeAll afterwards, because removing
		// inside the for-each loop would throw ConcurrentModificationException.
		for (NMediaFile f : mList) {
			if (f.getMid() == f1.getMid()) {
				list.add(f);
			}
		}
		mList.removeAll(list);
		notifyDataSetChanged();
	}

	public void deleteListAll() {

		List<NMediaFile> list = new ArrayList<NMediaFile>();
		for (NMediaFile f : mList) {
			if (f.getNeedDel()) {
				list.add(f);
			}
		}
		mList.removeAll(list);
		notifyDataSetChanged();

	}

	public void cancelDelList() {
		for (NMediaFile f : mList) {
			if (f.getNeedDel()) {
				f.setNeedDel(false);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * A null list is ignored; otherwise the caller's list object itself becomes the backing list,
	 * so later changes the caller makes to it show in the grid.
	 */
	public void refresh(List<NMediaFile> mList) {
		if (mList != null) {
			this.mList = mList;
			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public NMediaFile getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Recycled views keep their Holder in the tag, so findViewById runs only once per inflated
		// view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_media, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.bind(mList.get(position));

		return convertView;
	}

	private class Holder {

		TextView play_tv, remove_btn;
		LoadImage iconView;

		public Holder(View convertView) {
			iconView = (LoadImage) convertView.findViewById(R.id.image);
			play_tv = (TextView) convertView.findViewById(R.id.play_btn);
			remove_btn = (TextView) convertView.findViewById(R.id.remove_btn);
		}

		public void bind(final NMediaFile item) {

			if (item.getMediaType() == 1) {

				play_tv.setVisibility(View.VISIBLE);
				setVideoView(iconView, item, imageWidth, imageWidth);

			} else {

				play_tv.setVisibility(View.GONE);
				setAlamOrScreenshotView(iconView, item);
			}

			if (item.getNeedDel()) {
				remove_btn.setVisibility(View.VISIBLE);
				// The listener is set again on every bind so a recycled view removes the item it
				// now shows, not the one it showed before.
				remove_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onRemoveClick(item);
					}
				});
			} else {
				remove_btn.setVisibility(View.GONE);
			}
			// Every thumbnail is forced to an imageWidth square, centred in its cell.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					imageWidth, imageWidth);
			layoutParams.gravity = Gravity.CENTER;
			iconView.setLayoutParams(layoutParams);
		}
	}

	public void setVideoView(final LoadImage imageView, NMediaFile item,
			int width, int height) {
		// The cached thumbnail path replaces every ".mp4" in the path with ".jpg", e.g. /m/a.mp4
		// becomes /m/a.jpg; a path without ".mp4" maps to itself.
		final String thumbnailsPath = item.getPath().replace(".mp4", ".jpg");

		if (ImageUtil.fileIsExists(thumbnailsPath)) {
			imageView.setBackgroundResource(0);
			imageView.setImageFile(new File(thumbnailsPath));

		} else {
			// With no cached file, the frame is decoded now and then written to thumbnailsPath on
			// a separate thread, so later binds take the cached-file branch.
			final Bitmap bitmap = getVidioBitmap(item.getPath(), width, height,
					MediaStore.Video.Thumbnails.MINI_KIND);
			imageView.setImageBitmap(bitmap);
			new Thread(new Runnable() {
				public void run() {

					ImageUtil.storeBitmap(thumbnailsPath, bitmap);
				}
			}).start();
		}
	}

	private void setAlamOrScreenshotView(final LoadImage imageView,
			NMediaFile item) {

		// When the file does not exist, no image is set at all.
		if (ImageUtil.fileIsExists(item.getPath())) {
			imageView.setBackgroundResource(0);
			imageView.setImageFile(item);
		}
	}

	private Bitmap getVidioBitmap(String filePath, int width, int height,
			int kind) {
		// 获取视频的缩略图
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
		// Scales and crops the video frame to exactly width by height; OPTIONS_RECYCLE_INPUT
		// recycles the full-size frame once the smaller copy is made.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		return bitmap;
	}

	public interface onRemoveListener {
		void onRemoveClick(NMediaFile item);
	}

}
