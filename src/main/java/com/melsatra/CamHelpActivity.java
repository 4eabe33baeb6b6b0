/*
 * Shows a paged help guide whose pages depend on a mode integer passed in the launching intent.
 * start() stores the mode in the intent. onCreate reads it back, builds the fragment list in
 * initFaragmentS and hands it to a ViewPager with a cube page transform. Every page change updates
 * the "n/total" title and calls showTriangleView, which sets which left/right arrow views are
 * visible and rebinds their clicks to step the pager one page back or forward. The list must be
 * filled before the first showTriangleView call, since arrow visibility is computed from its size.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.adapter.MyFragmentAdapter;
import com.melsatra.animation.CubeTransformer;
import com.melsatra.fragment.CamHelpFragment;

import java.util.ArrayList;
import java.util.List;

public class CamHelpActivity extends NVBaseActivity {

    /**
     * Intent extra key under which start() stores the help mode and onCreate reads it back.
     */
    public static String KEY_FOR_HELP = "key_for_help";

    /**
     * Help mode codes; initFaragmentS compares mode against them to pick the pages, and a value
     * matching none of its branches leaves the page list empty.
     */
    public static int MODE_WIFI_CONFIG_HELP = 10;
    public static int MODE_MUSIC_WIFI_CONFIG_HELP = 15;
    public static int MODE_ADD_CAMERA_HELP1 = 11;
    public static int MODE_ADD_CAMERA_HELP2 = 12;
    public static int MODE_WIFI_CONFIG_HELP_PT = 13;
    public static int MODE_WIFI_CONFIG_HELP_NV3 = 14;
    public static int MODE_WIFI_CONFIG_HELP_E = 16;
    public static int MODE_WIFI_CONFIG_HELP_NV2 = 19;
    public static int MODE_WIRED_CONFIG_HELP_NV3 = 17;
    public static int MODE_WIRED_CONFIG_HELP_PT = 18;
    public static int MODE_WIFI_CONFIG_HELP_BELL = 20;

    public static String KEY_FOR_MODE = "key_for_mode";

    /**
     * Default used when the intent carries no help mode extra: the three-page wifi guide.
     */
    private int mode = MODE_WIFI_CONFIG_HELP;

    private TextView titleTextView;

    /**
     * Pages in display order, filled once by initFaragmentS; its size drives both the title
     * counter and the arrow logic.
     */
    List<Fragment> list = new ArrayList<Fragment>();

    /**
     * One shared animation instance, restarted on whichever arrows are visible for the current
     * page.
     */
    Animation animation;

    
    /**
     * Arrow views that jump to the previous and next page respectively.
     */
    TextView left_an;
    TextView right_an;

    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_help);

        // Falls back to the default wifi guide when the caller passed no mode.
        mode = this.getIntent().getIntExtra(KEY_FOR_HELP, MODE_WIFI_CONFIG_HELP);

        TextView navbar_back_button_tv = (TextView) findViewById(R.id.navbar_back_button_tv);
        View next = findViewById(R.id.navbar_next_button_tv);
        // INVISIBLE rather than GONE keeps the button's space in the navbar while hiding it.
        next.setVisibility(View.INVISIBLE);

        titleTextView = (TextView) findViewById(R.id.navbar_label_tv);
        
        left_an = (TextView) findViewById(R.id.left_an);
        
        right_an = (TextView) findViewById(R.id.right_an);

        viewPager = (ViewPager) findViewById(R.id.vPager);
        viewPager.setPageTransformer(true, new CubeTransformer());

        animation = AnimationUtils.loadAnimation(this, R.anim.triangle_anim);

        navbar_back_button_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CamHelpActivity.this.finish();
            }
        });

        // Pages must exist before showTriangleView(0) runs, because it decides arrow visibility
        // from the list size.
        initFaragmentS();
        showTriangleView(0);

    }

    /**
     * Opens the guide for helpMode. The transition override must follow startActivity to apply the
     * right-to-left slide to this launch.
     */
    public static void start(Activity activity, int helpMode) {

        Intent i = new Intent(activity, CamHelpActivity.class);
        
        i.putExtra(CamHelpActivity.KEY_FOR_HELP, helpMode);

        activity.startActivity(i);

        activity.overridePendingTransition(R.anim.in_right2left, R.anim.out_right2left);

    }

    /**
     * With three pages, index 0 shows only the right arrow, index 1 shows both and index 2 only
     * the left. With one or two pages both arrows are hidden and only swiping moves between pages.
     */
    private void showTriangleView(final int index) {


        // Stops any animation left from the previous page before restarting it on the arrows that
        // stay visible.
        left_an.clearAnimation();
        right_an.clearAnimation();

        if (list.size() > 2) {

            if (index >= 1 && index < list.size() - 1) {

                left_an.startAnimation(animation);
                right_an.startAnimation(animation);

                left_an.setVisibility(View.VISIBLE);
                right_an.setVisibility(View.VISIBLE);

            } else if (index == list.size() - 1) {

                left_an.startAnimation(animation);
                
                left_an.setVisibility(View.VISIBLE);
                right_an.setVisibility(View.GONE);

            } else if (index == 0) {

                right_an.startAnimation(animation);
                left_an.setVisibility(View.GONE);
                right_an.setVisibility(View.VISIBLE);

            }

        } else {
            
            // One or two pages: no arrows at all.
            left_an.setVisibility(View.GONE);
            right_an.setVisibility(View.GONE);
        }

        // The listener captures index, so it is replaced on every call to always point at the
        // neighbour of the current page; on page 1, left goes to page 0.
        left_an.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int indexNext = index - 1;
                
                viewPager.setCurrentItem(indexNext);
            }
        });


        right_an.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int indexPre = index + 1;
                
                viewPager.setCurrentItem(indexPre);
                
            }
        });

    }

    /**
     * Most wifi modes get three pages; BELL gets two; the add-camera and wired modes get one.
     * Extra resource ids are passed through unchanged to CamHelpFragment.
     */
    private void initFaragmentS() {

        if (mode == MODE_ADD_CAMERA_HELP1) {
            list.add(new CamHelpFragment(R.layout.add_camera_step1_help_fg));
        } else if (mode == MODE_ADD_CAMERA_HELP2) {
            list.add(new CamHelpFragment(R.layout.add_camera_help_layout));
        } else if (mode == MODE_WIFI_CONFIG_HELP) {
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide_layout));
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide2_layout));
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide4_layout));
        } else if (mode == MODE_WIFI_CONFIG_HELP_PT) {
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide_layout, R.drawable.t5,
                    R.anim.frame_pt));
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide2_layout, R.drawable.t6));
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide4_layout));
        } else if (mode == MODE_WIFI_CONFIG_HELP_E) {
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide_layout, R.drawable.e5,
                    R.anim.frame_e));
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide2_layout, R.drawable.e6));
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide4_layout));
        } else if (mode == MODE_WIFI_CONFIG_HELP_NV3) {
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide_layout, R.drawable.p5,
                    R.anim.frame));
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide2_layout, R.drawable.p6));
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide4_layout));
        } else if (mode == MODE_WIFI_CONFIG_HELP_NV2) {
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide_layout, R.drawable.qr_image_guide, R.drawable.qr_image_guide));
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide2_layout,R.drawable.qr_image_guide2));
           list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide4_layout));
        }else if (mode == MODE_MUSIC_WIFI_CONFIG_HELP) {
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide_layout));
            list.add(new CamHelpFragment(R.layout.music_configwifi_guide2_layout));
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide4_layout));
        } else if (mode == MODE_WIFI_CONFIG_HELP_BELL) {
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide_layout, R.drawable.r5,
                    R.anim.frame_bell,R.string.qrconfig_guide_paragraph1_bell, R.string.qrconfig_guide_paragraph2_bell));
            list.add(new CamHelpFragment(R.layout.qrcodeconfigwifi_guide2_layout, R.drawable.r6));
        } else if (mode == MODE_WIRED_CONFIG_HELP_NV3) {
            list.add(new CamHelpFragment(R.layout.fg_config_help, R.drawable.nv3_help));
        } else if (mode == MODE_WIRED_CONFIG_HELP_PT) {
            list.add(new CamHelpFragment(R.layout.fg_config_help, R.drawable.pt_help));
        }

        titleTextView.setText("1/" + list.size());

        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), list);

        viewPager.setAdapter(adapter);
        // onPageSelected gets a zero-based index, so the title adds one: page index 2 of 3 shows
        // "3/3".
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                showTriangleView(arg0);
                titleTextView.setText((arg0 + 1) + "/" + list.size());
            }
        });
    }

}
