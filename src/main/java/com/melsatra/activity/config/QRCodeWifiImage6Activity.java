/*
 * Shows a QR code that encodes the Wi-Fi SSID and password saved in the "qrcodeconfig"
 * preferences, and offers three buttons that play sample sounds while looping a frame animation on
 * the tapped button. The "next" action depends on the add mode from the intent. Mode 12 may start
 * a device-info lookup through registManager, using the static needGetDeviceInfo flag and the
 * static mode and serialNumber of AddCameraStep2Activity. Mode 17 closes every registered
 * background activity. Any other mode hands the serial number and mode to ConfigLoadingActivity.
 * The progress dialog pd and the sound state (animationDrawable, player) are shared between the
 * click handlers and the asynchronous callbacks.
 */
package com.melsatra.activity.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.obbelio.R;
import com.melsatra.AddCameraStep2Activity;
import com.melsatra.AddCameraStep3Activity;
import com.melsatra.CamHelpActivity;
import com.melsatra.NVBaseActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceOpenInfoResponse;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceRegistManager;
import com.melsatra.misc.WarningDialog;

import java.util.Hashtable;

import org.json.JSONException;

public class QRCodeWifiImage6Activity extends NVBaseActivity implements View.OnClickListener{
    private ImageView imageView;
    /**
     * Add mode read from the intent, 13 when the extra is absent; only the values 12 and 17 change
     * what "next" does.
     */
    private int mode;
    private Activity mainActivity;
    /**
     * Looping frame animation on the sound button now playing; null when none runs, and both
     * playMusic and the completion callback read and clear it.
     */
    AnimationDrawable animationDrawable;
    /**
     * Sound now playing; the previous one is stopped and released before a new one is created.
     */
    MediaPlayer player ;
    /**
     * Shown while registManager is fetching device info and cancelled when that request ends.
     */
    private ProgressDialog pd;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_wifi_activity3);
        mainActivity = this;
        mode = getIntent().getIntExtra("key add mode", 13);
        // Registering here lets closeAllBackGroundActivity finish this screen together with the
        // rest of the add flow.
        NetViewApp.getInstanc().addBackGroundActivity(mainActivity);
        findView();
        // Only the String overload of gotoQRCodeWifiImage3Activity supplies this extra; when the
        // screen is opened through the int overload, serialNumber is null.
        serialNumber = getIntent().getStringExtra(KEY_SERIALNUMBER);
        pd = new ProgressDialog(this);
        pd.setCancelable(true);
    }

    Button nextBtn ;
    private void findView() {
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(this);
        findViewById(R.id.navbar_next_button_tv).setOnClickListener(this);
        findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.music_btn_0).setOnClickListener(this);
        findViewById(R.id.music_btn_1).setOnClickListener(this);
        findViewById(R.id.music_btn_2).setOnClickListener(this);
        
        TextView help_tv = (TextView) findViewById(R.id.help_tv);
        help_tv.setOnClickListener(this);
        help_tv.setVisibility(View.VISIBLE);
        nextBtn = (Button) findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
        if(mode == 17){
        }
        // Wrapping the help text in <u> through Html.fromHtml draws it underlined so it reads as a
        // link.
        help_tv.setText(Html.fromHtml("<u>"+getString(R.string.config_smartdevice_need_help)+"</u>"));
        imageView = (ImageView) findViewById(R.id.generate_qrimage_iv);
        SharedPreferences sp = getSharedPreferences("qrcodeconfig", Context.MODE_PRIVATE);
        // A missing key yields the literal text "null", which is then encoded into the QR code
        // as-is.
        String ssid = sp.getString("ssid", "null");
        String password = sp.getString("password", "null");
        makeQrcodeImage(ssid,password);
    }
    
   
    private void makeQrcodeImage(String ssid,String password){
        //获取屏幕的分辨率
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        Bitmap generateQRCodeBit = null;
        try {
            // If building the message or encoding it throws, the bitmap stays null and
            // setImageBitmap(null) leaves the image view empty.
            generateQRCodeBit = generateQRCodeBit(NetViewApp.makeQrcodeMessage( ssid, password));
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        imageView.setImageBitmap(generateQRCodeBit);
    }
    
    /**
     * 二维码生成算法
     * @param messageString 二维码里面要输入的内容
     * @return 生成好的二维码图片
     * @throws WriterException
     */
    public Bitmap generateQRCodeBit(String messageString) throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        // The UTF-8 hint makes SSIDs or passwords with non-ASCII characters encode as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatWriter writer = new MultiFormatWriter();
        // 300 by 300 is the requested size, and the matrix is scaled to it.
        BitMatrix result = writer.encode(messageString, BarcodeFormat.QR_CODE, 300, 300, hints);
        // The loops use the matrix's own width and height rather than assuming 300.
        int width = result.getWidth();//获取二维码图案的宽度
        int height = result.getHeight();//获取二维码图案的高度
        // Java zero-fills the array, so every pixel not set below is 0, which is fully transparent
        // in ARGB_8888.
        int[] pixels = new int[width * height];//申请一个和图案像素点一样大小的数组

        //下面这里按照二维码的算法，逐个生成二维码的图片，
        //两个for循环是图片横列扫描的结果
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (result.get(x, y)) {
                    // Row-major index: with width 300, the module at x=5, y=2 lands at 2*300+5 =
                    // 605 and becomes opaque black.
                    pixels[y * width + x] = 0xff000000;
                }

            }
        }
        //生成二维码图片的格式，使用ARGB_8888
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A stride of width matches the row-major layout used to fill pixels.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Stops any running button animation, loops a fresh frame animation as the tapped view's
     * background, replaces the current sound with music_id and plays it. When playback completes,
     * the callback puts the idle icon back on that same view.
     */
    private void playMusic(int music_id ,final View view) {
        if(animationDrawable !=null){
            animationDrawable.stop();
            animationDrawable = null;
        }
        // A new drawable is loaded on each call, so every button gets its own animation instance.
        AnimationDrawable ad = (AnimationDrawable) mainActivity.getResources().getDrawable(R.anim.frame_aduio);
        view.setBackgroundDrawable(ad);
        // Reading the animation back from the view's background keeps the field pointing at the
        // drawable that is actually attached.
        animationDrawable = (AnimationDrawable) view.getBackground();
        animationDrawable.setOneShot(false);
        animationDrawable.start();
        // Releasing the old player before reassigning it frees its resources, so rapid taps do not
        // leave several sounds playing.
        if(player !=null){
            player.stop();
            player.release();
        }
        
        player = MediaPlayer.create(this, music_id);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            
            @Override
            public void onCompletion(MediaPlayer mp) {
                // View changes are posted to the UI thread before the background is touched.
                mainActivity.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // The null check guards the reset so the idle icon is restored only while
                        // an animation is still recorded in the field.
                        if(animationDrawable !=null){
                            animationDrawable.stop();
                            animationDrawable = null;
                            view.setBackgroundDrawable(mainActivity.getResources().getDrawable(R.drawable.voice_light_1) );
                        }
                    }
                });
                
            }
        });
        player.start();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.navbar_next_button_tv:
        case R.id.next_btn:
            // Mode 12 belongs to the camera-add flow and goes through addCamera2 instead of the
            // loading screen.
            if(mode == 12){
                addCamera2();
            }else if(mode == 17){
                // Mode 17 ends the whole add flow by closing every activity registered through
                // addBackGroundActivity, then this one.
                NetViewApp.getInstanc().closeAllBackGroundActivity();
                finish();
            }else {
                // serialNumber is null here when the screen was opened through the mode-only
                // launcher.
                ConfigLoadingActivity.gotConfigLoadingActivity(mainActivity, serialNumber, mode);
            }
            break;
        case R.id.navbar_back_button_tv:
            finish();
            break;
        case R.id.music_btn_0:
            playMusic(R.raw.recognized, v);
            break;
        case R.id.music_btn_1:
            playMusic(R.raw.fail, v);
            break;
        case R.id.music_btn_2:
            playMusic(R.raw.success, v);
            break;
        case R.id.help_tv:
            CamHelpActivity.start(mainActivity, CamHelpActivity.MODE_WIFI_CONFIG_HELP_BELL);
            break;

        default:
            break;
        }
    }

    
    // add camera method
    private static String KEY_SERIALNUMBER = "key_serial_number";
    /**
     * Static flag shared across screens; addCamera2 fetches device info only while it is true and
     * clears it once the fetch starts.
     */
    public static boolean needGetDeviceInfo = false;
    private String serialNumber;

    /**
     * Callbacks for the device-info request: the start shows pd, and both error and success cancel
     * it before showing a warning or moving on.
     */
    NVDeviceRegistManager registManager = new NVDeviceRegistManager() {
        
        @Override
        public void onUIStartRquets() {
            // The isShowing check avoids calling show again on a dialog already on screen.
            if(!pd.isShowing()){
                pd.show();
            }
        }
        
        @Override
        public void onUIRqeustError(NVAPIException e) {
            // Any exception from cancelling the dialog is swallowed, so the warning dialog below
            // still appears.
            try {
                if(pd !=null && pd.isShowing()){
                    pd.cancel();
                }
            } catch (Exception e2) {
            }
            new WarningDialog(QRCodeWifiImage6Activity.this,e).show();
        }
        
        @Override
        public void onUIRegistDeviceToUserScuess() {
        }
        
        @Override
        public void onUIGetDeviceInfoScuess(
                NVRestAPIGetDeviceOpenInfoResponse resInfo, String deviceID) {
            try {
                 if(pd !=null && pd.isShowing()){
                    pd.cancel();
                }
            } catch (Exception e) {
            }
            // Passes AddCameraStep2Activity.serialNumber as both serial arguments, together with
            // the firmware reported in the response.
            AddCameraStep3Activity.goToAddCameraStep2Activity(QRCodeWifiImage6Activity.this, deviceID, AddCameraStep2Activity.serialNumber, AddCameraStep2Activity.serialNumber, resInfo.currentFirmware);
        }
    };

    private void getDeviceInfo() {
        // The lookup runs only when AddCameraStep2Activity's static mode is 12; in any other mode
        // this method does nothing.
        if (AddCameraStep2Activity.mode == 12) {
            String serialNumber = AddCameraStep2Activity.serialNumber;
            int code = NVBusinessUtilA.validateCameraID(serialNumber);
            // validateCameraID returns 0 for an acceptable ID; any other code is turned into a
            // message for getErrorAlertDialogWithMessage.
            if (code == 0) {
                registManager.asyncGetDeviceInfo(serialNumber);
            } else {
                String message = NVBusinessUtilA.getMessageByUtilCode(code, this);
                NVBusinessUtilA.getErrorAlertDialogWithMessage(message, this);
            }
        } 
    }

    private void addCamera2() {
        // In login mode the flag decides between fetching device info and simply closing this
        // screen; outside login mode the whole add flow is closed.
        if (NVAppManager.getInstance().isLoginMode(this)) {
            if (needGetDeviceInfo) {
                getDeviceInfo();
                // Clearing the flag right after starting the request means a second tap on "next"
                // finishes the screen instead of fetching again.
                needGetDeviceInfo = false;
            } else {
                finish();
            }
        } else {
            NetViewApp.getInstanc().closeAllBackGroundActivity();
            finish();
        }
    }
    
    /**
     * Opens this screen with a serial number but no mode, so mode falls back to 13.
     */
    public static void gotoQRCodeWifiImage3Activity(Activity activity ,String serialNumber){
        Intent i = new Intent(activity,QRCodeWifiImage6Activity.class);
        i.putExtra(KEY_SERIALNUMBER, serialNumber);
        activity.startActivity(i);
    }
    /**
     * Opens this screen with a mode but no serial number; QRCodeWifiList2Activity uses this
     * overload for mode 12.
     */
    public static void gotoQRCodeWifiImage3Activity(Activity activity ,int mode){
        Intent i = new Intent(activity,QRCodeWifiImage6Activity.class);
        i.putExtra("key add mode", mode);
        activity.startActivity(i);
    }

}
