/*
 * Pages through media files one at a time in full screen. gotoMediaImageScanActivity hands the
 * list and chosen file to MediaLibraryManager's static state before it starts the activity, and
 * initData reads them back. currFile follows the selected page and drives the title, the favourite
 * checkbox, sharing and deletion. Pulling down reloads the list for the type given in the intent,
 * and pulling up asks the manager for the next page. Results come back through the
 * MediaLibraryManager callbacks overridden in initData, which replace or trim mlist and refresh
 * the adapter and progress dialog.
 */
package com.melsatra.fragment.medialibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;
import com.obbelio.R;
import com.melsatra.NVBaseActivity;
import com.melsatra.animation.CubeTransformer;
import com.melsatra.app.NetViewApp;
import com.melsatra.sqlite.NVDbException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaImageScanActivity extends NVBaseActivity {

    private static SimpleDateFormat sdfDate = new SimpleDateFormat(
            "yyyy-MM-dd-HH:mm:ss");

    /**
     * Intent extra holding the media type; when it is absent, initData uses 2.
     */
    public static final String TYPE_KEY = "type_key";
    ProgressDialog dialog;

    MediaScanAdapter adapter;

    List<NMediaFile> mlist = new ArrayList<NMediaFile>();
    PullToRefreshViewPager viewPager;

    TextView titleView;

    CheckBox share_cb, del_cb, love_cb;

    NMediaFile currFile;

    MediaLibraryManager manager;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_scan);
        // initView must run first because initData writes to titleView and love_cb and configures
        // viewPager.
        initView();
        initData();
    }

    private void initView() {

        dialog = new ProgressDialog(this);
        dialog.setMessage("loading");

        titleView = (TextView) findViewById(R.id.title_tv);

        share_cb = (CheckBox) findViewById(R.id.share_cb);
        del_cb = (CheckBox) findViewById(R.id.del_cb);
        love_cb = (CheckBox) findViewById(R.id.love_cb);

        viewPager = (PullToRefreshViewPager) findViewById(R.id.vPager);
        // Allows paging while a pull-to-refresh load is still running.
        viewPager.setScrollingWhileRefreshingEnabled(true);
        viewPager.setOnRefreshListener(onRefreshListener);
        viewPager.getRefreshableView().setPageTransformer(true,
                new CubeTransformer());
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(l);
        share_cb.setOnClickListener(l);

        del_cb.setOnClickListener(l);

        love_cb.setOnClickListener(l);
    }

    View.OnClickListener l = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.navbar_back_button_tv:
                    finish();
                    break;

                case R.id.share_cb:

                    shareImage();
                    break;

                case R.id.love_cb:
                    // The new checked state goes into currFile before it is saved; if saving fails
                    // the error is only printed and the in-memory flag keeps the new value.
                    currFile.setCollect(((CheckBox) v).isChecked());
                    try {

                        MediaDataBase.getInstanc(
                                MediaImageScanActivity.this)
                                .updateNMediaFile(currFile,
                                        NetViewApp.getUid());

                    } catch (NVDbException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.del_cb:

                    // The single current file is wrapped in a list for the manager; the outcome
                    // arrives in onUIDeleteScuess.
                    List<NMediaFile> dlist = new ArrayList<NMediaFile>();
                    dlist.add(currFile);
                    manager.deleteMediaFileList(dlist, NetViewApp.getUid(), null, true);
                    break;

                default:
                    break;
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ViewPager> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ViewPager>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ViewPager> refreshView) {
            rest();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ViewPager> refreshView) {

            manager.loadNext(NetViewApp.getUid());
        }
    };

    private void shareImage() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(currFile));
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, getResources()
                .getText(R.string.capture_main_share_chooser_str)));

    }

    private void initData() {

        // The handed-over list must hold at least one file, since get(0) throws on an empty list;
        // the pager opens on its first item.
        mlist = MediaLibraryManager.getCurrMediaFileList();
        currFile = mlist.get(0);

        chanageFileView(currFile);

        type = getIntent().getIntExtra(TYPE_KEY, 2);
        adapter = new MediaScanAdapter(this, mlist);
        viewPager.getRefreshableView().setAdapter(adapter);
        viewPager.getRefreshableView().setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {
                        // The page index is looked up in the current mlist, which onUIScuess and
                        // onUIDeleteScuess may have replaced or trimmed.
                        currFile = mlist.get(arg0);
                        chanageFileView(currFile);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });

        // The manager is created only after the adapter and pager are set up, so its callbacks can
        // update them directly.
        manager = new MediaLibraryManager(this) {

            @Override
            public void onUIUpadteScuess(NMediaFile file) {

                dialog.dismiss();

            }

            @Override
            public void onUIStart() {
                dialog.show();

            }

            @Override
            public void onUIScuess(List<NMediaFile> list) {
                // The new list replaces mlist outright, so later page lookups and deletions use
                // it.
                mlist = list;
                dialog.dismiss();
                adapter.notifyDataSetChanged(list);
                viewPager.onRefreshComplete();
            }

            @Override
            public void onUIError(Exception e) {

            }

            @Override
            public void onUIDeleteScuess(List<NMediaFile> l) {

                // Removes the deleted files from mlist before the adapter redraws and the refresh
                // indicator is cleared.
                mlist.removeAll(l);
                adapter.notifyDataSetChanged(mlist);
                dialog.dismiss();
                viewPager.onRefreshComplete();

            }
        };
    }

    private void chanageFileView(NMediaFile f) {
        // mid is read as a millisecond timestamp and shown as yyyy-MM-dd-HH:mm:ss in the device's
        // default time zone.
        titleView.setText(sdfDate.format(new Date(f.getMid())));

        love_cb.setChecked(f.isCollect());
    }

    /**
     * The list and current file go through static state rather than the intent; only the type
     * travels as an extra.
     */
    public static void gotoMediaImageScanActivity(Activity activity,
                                                  List<NMediaFile> fileList, NMediaFile currfile, int type) {

        MediaLibraryManager.setCurrMediaFileList(fileList, currfile);

        Intent intent = new Intent(activity, MediaImageScanActivity.class);

        intent.putExtra(MediaImageScanActivity.TYPE_KEY,  type);

        activity.startActivity(intent);

    }

    private void rest() {

        // type 10 is the collect (favourites) view
        if (type == 10) {
            // Favourites reload from the collect query; any other type reloads the local files of
            // that type.
            manager.getCollectList(NetViewApp.getUid(), type);
        } else {
            manager.getLocalMediaFileList(NetViewApp.getUid(), type);
        }
    }

}
