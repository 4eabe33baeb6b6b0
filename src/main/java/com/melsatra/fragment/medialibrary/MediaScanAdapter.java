/*
 * Shows media files full-screen, one page each, for a ViewPager. Each page is a ProgressLayoutView
 * wrapping a GestureImageView filled from the file path. Videos show their thumbnail plus a
 * centred play button that opens MediaVideoScanActivity. The layout instance serves as both the
 * page view and the page key, so isViewFromObject compares by identity and destroyItem removes it
 * from the container.
 */
package com.melsatra.fragment.medialibrary;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.loadImage.ImageUtil;
import com.melsatra.loadImage.ProgressLayoutView;
import com.melsatra.loadImage.gesture.GestureImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaScanAdapter extends PagerAdapter {
    private List<NMediaFile> data;
    private Activity context;
    public MediaScanAdapter( Activity context  ,  List<NMediaFile> data ) {
        this.context = context;
        this.data = data;
    }
    public void notifyDataSetChanged(List<NMediaFile> data){
        // Copies the given list, so later changes to the caller's list reach the pager only when
        // this is called again.
        this.data = new ArrayList<NMediaFile>();
        this.data.addAll(data);
        notifyDataSetChanged();
    }
    public List<NMediaFile> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        cGroup = container;
        final NMediaFile cover = data.get(position);

        ProgressLayoutView progressLayout  = new ProgressLayoutView(context);
        GestureImageView view = new GestureImageView(context);
        view.setScaleType( ImageView.ScaleType.FIT_CENTER );

        // The position doubles as the image view id, so each page's image view gets a distinct id
        // within the pager.
        view.setId(position);
        progressLayout.bindImageView(view);
        view.setProgressLayoutView( progressLayout );
        setImage(cover,view,progressLayout);

        ViewGroup.LayoutParams p=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        container.addView(progressLayout, p);
        return progressLayout;
    }

    private void  setImage(final NMediaFile cover , GestureImageView view ,final ProgressLayoutView progressLayoutView){

        if( cover.getMediaType() == 1 ){
            TextView play = new TextView(context);
            play.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.play_button_view));
            setVedioImage(view , cover);
            RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressLayoutView.addView(play,p);
            play.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MediaVideoScanActivity.gotoMediaVideoScanActivity(context, cover);
                }
            });
        } else {
            setImageForLocal(cover,view);
        }
    }

    private void setVedioImage(GestureImageView view , NMediaFile cover ){
        // The thumbnail is expected beside the video, with .jpg in place of .mp4: /media/a.mp4
        // gives /media/a.jpg. When that file is missing, the image stays empty.
        String thumbnailsPath = cover.getPath().replace(".mp4", ".jpg");
        if(ImageUtil.fileIsExists(thumbnailsPath)){
            view.setImageDrawable(Drawable.createFromPath(thumbnailsPath )  );
        }
    }
    private void setImageForLocal( NMediaFile item , GestureImageView view  ){

        File file = new File(item.getPath());
        if (file.exists()) {
            view.setImageDrawable(Drawable.createFromPath(item.getPath()));
        } else {
            // A missing file falls back to the coverflow_default drawable instead of an empty
            // view.
            view.setImageDrawable(context.getResources().getDrawable(R.drawable.coverflow_default));
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on each
        // notifyDataSetChanged, so replaced data always shows.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    private ViewGroup cGroup = null;

}
