/*
 * Shows one or more local image files in a swipeable pager and lets the user share, email or save
 * the visible image into the media library. Callers pass the current path, and optionally further
 * paths, as intent extras. findView wraps each path in an NVDeviceEventV2 whose bucket holds the
 * path and gives them to DeviceEventShowAdapter. imagefilepath follows the visible page and is
 * read by the share, email and save handlers. hasSave is reset on every page change. Saving copies
 * the file on a background thread, records it in MediaDataBase, then returns to the UI thread to
 * start a media scan and show a toast.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;
import com.obbelio.R;
import com.melsatra.adapter.DeviceEventShowAdapter;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.animation.CubeTransformer;
import com.melsatra.app.NetViewApp;
import com.melsatra.application.NVAppConfig;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.fragment.medialibrary.MediaDataBase;
import com.melsatra.fragment.medialibrary.NMediaFile;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceEventManager;
import com.melsatra.sqlite.NVDbException;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CaptureShareActivity extends NVBaseActivity {
    /**
     * Held so anonymous listeners and the save thread can reach this activity.
     */
    private CaptureShareActivity mainActivity = null;

    /**
     * Saved copies are named year-month-day-hour-minute-second plus ".jpg".
     */
    private static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    AmazonClientManager clientManager;
    /**
     * Path of the image on the visible page; set from the intent, then updated on each page
     * selection.
     */
    private String imagefilepath;
    private PullToRefreshViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.capture_main_layout);
        init();
    }

    public void init() {
        Intent intent = getIntent();
        needSave = intent.getBooleanExtra("need_save", false);
        imagefilepath = intent.getStringExtra("imagepath");

        // deviceId is 0 when there is no current device or its id is 0. It selects the per-device
        // media subfolder used by save().
        NVDeviceNode deviceNode = NVAppManager.getInstance().getCurrentDeviceNode();

        if (deviceNode == null) {
            deviceId = 0;
        } else {
            if (deviceNode.deviceID != 0) {
                deviceId = deviceNode.deviceID;
            } else {
                deviceId = 0;
            }
        }

        // Created only once per activity instance, from credentials that NVBusinessUtilA reads for
        // this context.
        if (clientManager == null) {
            clientManager = new AmazonClientManager(NVBusinessUtilA.getAWSCredentialSP(mainActivity));
        }

        if (imagefilepath == null) {
            finish();
        }

        findView();
        buildMainView();
    }

    /**
     * Single-image launch: no list extra, so the pager holds one page.
     */
    public static void gotoCaptureShareActivity(Activity activity, String filePath) {

        Intent intent = new Intent(activity, CaptureShareActivity.class);
        intent.putExtra("imagepath", filePath);
        activity.startActivity(intent);
    }

    /**
     * imagepath_curr becomes page 0 and lstImagePath follows it. The Serializable cast throws
     * ClassCastException at runtime unless the passed List implementation is serializable, as
     * ArrayList is.
     */
    public static void gotoCaptureShareActivity(Activity activity, String imagepath_curr,
            String imagename, List<String> lstImagePath) {

        Intent intent = new Intent(activity, CaptureShareActivity.class);
        intent.putExtra("imagepath", imagepath_curr);
        intent.putExtra("imagename", imagename);
        intent.putExtra("imagepath_list", (Serializable) lstImagePath);

        activity.startActivity(intent);
    }

    private void findView() {

        viewPager = (PullToRefreshViewPager) findViewById(R.id.vPager);
        viewPager.setScrollingWhileRefreshingEnabled(true);
        viewPager.setOnRefreshListener(onRefreshListener);
        viewPager.getRefreshableView().setPageTransformer(true, new CubeTransformer());

        image_count = (TextView) findViewById(R.id.title_tv);

        NVDeviceNode node = NVAppManager.getInstance().getCurrentDeviceNode();

        // Pull gestures are turned off, so the pager acts as a plain paged image viewer.
        viewPager.setMode(PullToRefreshBase.Mode.DISABLED);
        // Marks the images as local captures, which makes save() write to the screenshot folder
        // with type 3.
        isFromLocalCamera = true;

        List<NVDeviceEventV2> data = new ArrayList<NVDeviceEventV2>();

        List<String> lstImagefilePath = (List<String>) getIntent().getSerializableExtra(
                "imagepath_list");
        // The intent's current image goes first so page 0 matches imagefilepath; listed paths
        // follow in their given order.
        if (imagefilepath != null) {
            NVDeviceEventV2 event = new NVDeviceEventV2();
            event.bucket = imagefilepath;
            data.add(event);
        }
        if (lstImagefilePath != null) {
            for (String imagepath : lstImagefilePath) {
                NVDeviceEventV2 pathEvent = new NVDeviceEventV2();
                pathEvent.bucket = imagepath;
                data.add(pathEvent);

            }
        }

        eventShowAdapter = new DeviceEventShowAdapter(this, data, node, 
                NVDeviceEventManager.getinstance().getAmazonClientManager(), isFromLocalCamera);

        viewPager.getRefreshableView().setAdapter(eventShowAdapter);

        viewPager.getRefreshableView().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the path used by share, email and save on the visible page. Clearing
                // hasSave lets each newly shown image be saved.
                imagefilepath = eventShowAdapter.getImagePath(arg0);
                hasSave = false;
                // Title counts pages from one: index 0 of 4 shows "1/4".
                image_count.setText((arg0 + 1) + "/" + 
                        eventShowAdapter.getCount());
            }
        });

    }

    public void buildMainView() {

        TextView next = (TextView) findViewById(R.id.navbar_next_button_tv);
        next.setText(R.string.capture_main_shareto_str);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Shares the visible image as a file Uri with a JPEG MIME type through the system
                // chooser.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagefilepath)));
                shareIntent.setType("image/jpeg");
                startActivity(Intent.createChooser(shareIntent,
                        getResources().getText(R.string.capture_main_share_chooser_str)));
            }
        });

        TextView back = (TextView) findViewById(R.id.navbar_back_button_tv);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.finish();
            }
        });

        ImageView emailImageView = (ImageView) findViewById(R.id.capture_opt_mail_id);
        emailImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_SEND, Uri.fromParts("mailto", "", null));
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        mainActivity.getResources().getString(R.string.email_default_subject));
                // Mail body is two blank lines followed by the default tail text, leaving room
                // above it for the user's message.
                intent.putExtra(Intent.EXTRA_TEXT, "\n\n"
                        + mainActivity.getResources().getString(R.string.email_default_texttail));
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagefilepath)));

                mainActivity.startActivity(Intent.createChooser(intent, mainActivity.getResources()
                        .getString(R.string.email_chooser_str)));
            }

        });

        ImageView saveImageView = (ImageView) findViewById(R.id.capture_opt_save_id);

        // The save button is only visible in login mode; its click handler is attached either way.
        boolean isLogin = NVAppManager.getInstance().isLoginMode(this);

        if (isLogin) {
            saveImageView.setVisibility(View.VISIBLE);
        } else {
            saveImageView.setVisibility(View.GONE);
        }

        saveImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save(true);
            }
        });

    }

    /**
     * Set once the visible image has been copied and recorded. A further tap then shows the
     * already-exists dialog instead of copying again.
     */
    boolean hasSave = false;

    /**
     * With isFromLocalCamera true and deviceId 7, the target is MEDIALIB_SCREENSHOT_PATH + "7/" +
     * timestamp + ".jpg" with media type 3. Otherwise the alarm folder is used with type 2. The
     * copy runs off the UI thread.
     */
    private void save(final boolean isShow) {

        if (hasSave) {
            NVBusinessUtilA.getErrorAlertDialogWithMessage(getString(R.string.f_exizt), this);
        } else {
            new Thread(new Runnable()
                    {

                        public void run() {
                            String filepath;
                            String tempPth = sdfDate.format(new Date(System.currentTimeMillis()))
                                    + ".jpg";

                            int type;
                            if (isFromLocalCamera) {
                                filepath = getLocalScreenshotParentPath(deviceId) + "/" + tempPth;
                                type = 3;
                            } else {
                                filepath = getLocalAlamParentPath(deviceId) + "/" + tempPth;
                                type = 2;

                            }
                            try {
                                // When the copy fails, a null path is passed so no media scan runs
                                // and only the failure toast is shown.
                                succ = NVBusinessUtilA.copyFile(imagefilepath, filepath, false);
                                if (!succ) {
                                    showToast(isShow, succ, null);
                                    return;
                                }
                                // hasSave is set only after both the copy and the database record
                                // succeed.
                                MediaDataBase.getInstanc(mainActivity).updateNMediaFile(
                                        new NMediaFile(filepath, type), NetViewApp.getUid());
                                hasSave = true;
                                showToast(isShow, succ, filepath);
                            } catch (IOException e) {
                                e.printStackTrace();
                                showToast(isShow, succ, null);
                            } catch (NVDbException e) {
                                e.printStackTrace();
                                showToast(isShow, succ, null);
                            }
                        }
                    }).start();
        }

    }

    /**
     * Outcome of the last copy, written by the save thread and passed on to showToast.
     */
    boolean succ = false;

    /**
     * Posts to the UI thread because toasts and broadcasts are issued from the background save
     * thread. A non-null path is scanned. isShow only decides whether a toast appears.
     */
    private void showToast(final boolean isShow, final boolean isScuess, final String filePath) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (filePath != null) {
                    fileScan(filePath);
                }

                if (isShow) {
                    if (isScuess) {

                        Toast.makeText(mainActivity, R.string.media_lib_scuess, Toast.LENGTH_SHORT)
                                .show();

                    } else {

                        Toast.makeText(mainActivity, R.string.failed_str, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
    }

    /**
     * Asks the media scanner to index the new file so galleries can list it.
     */
    public void fileScan(String filePath) {

        Uri data = Uri.parse("file://" + filePath);
        Intent intentBd = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
        sendBroadcast(intentBd);
    }

    /**
     * Joins the base path and id with no separator: id 42 gives MEDIALIB_ALAM_PATH + "42". The
     * long deviceId is autoboxed to Long by callers.
     */
    public static String getLocalAlamParentPath(Long id) {
        return NVAppConfig.MEDIALIB_ALAM_PATH + "" + id;
    }

    public static String getLocalScreenshotParentPath(Long id) {
        return NVAppConfig.MEDIALIB_SCREENSHOT_PATH + "" + id;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("captureactivity", "reqcode=" + requestCode + " resultCode = " + resultCode);
        // Request code 15 with result code 0, the value of RESULT_CANCELED, is the only
        // combination that shows the success toast.
        if (requestCode == 15 && resultCode == 0) {
            Toast.makeText(mainActivity, R.string.succ_str, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private boolean needSave;
    private long deviceId;
    TextView image_count;
    public boolean isFromLocalCamera;
    DeviceEventShowAdapter eventShowAdapter;

    /**
     * Pull-down asks NVDeviceEventManager to reset its list. Pull-up asks it for the next batch.
     */
    private PullToRefreshBase.OnRefreshListener2<ViewPager> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ViewPager>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ViewPager> refreshView) {
            NVDeviceEventManager.getinstance().reset();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ViewPager> refreshView) {
            NVDeviceEventManager.getinstance().next();
        }
    };

    /**
     * Event manager callbacks: a fetched or changed list is pushed into the adapter, and success
     * or error both end the pull-to-refresh indicator.
     */
    NVDeviceEventManager.onRequstCallBack callBack = new NVDeviceEventManager.onRequstCallBack() {

        @Override
        public void onUIStart() {

        }

        @Override
        public void onUIGetListScuess() {

            List<NVDeviceEventV2> data = NVDeviceEventManager.getinstance().getData();
            eventShowAdapter.notifyDataSetChanged(data);
            viewPager.onRefreshComplete();

        }

        @Override
        public void onUIDeleteScuess(Object date) {

            eventShowAdapter.notifyDataSetChanged(NVDeviceEventManager.getinstance().getData());

        }

        @Override
        public void onUIError(NVAPIException e) {

            viewPager.onRefreshComplete();
            // Skips the error dialog while the activity is finishing, when its window is being
            // torn down.
            if (!isFinishing()) {

                NVBusinessUtilA.getErrorAlertDialogWithMessage(
                        NVBusinessUtilA.getAPIReturnMessage(e, CaptureShareActivity.this),
                        CaptureShareActivity.this);
            }
        }
    };

}
