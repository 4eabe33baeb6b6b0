/*
 * Shows a welcome pager that advances itself every five seconds, plus a button that opens
 * AccountActivity in login mode. The pager's adapter is created in the constructor and serves
 * views from pageList, which initViewPagerToolBar fills before attaching the adapter. A Timer
 * started in onCreate increments index on its own thread, then wraps it and moves the pager on the
 * UI thread; onDestroy cancels it. The activity publishes itself through the static instanc, so
 * AccountActivity can finish it after login or registration.
 */
package com.melsatra.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbelio.R;
import com.melsatra.animation.CubeTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Guide01Activity extends Activity {

    private List<View>  bottomRightViews            = new ArrayList<View>();
    public static boolean isNeedLogin = false;
    Timer timer;

    /**
     * Set in onCreate and read by AccountActivity.colsePrentActivity to finish this screen.
     */
    public static Guide01Activity       instanc = null;
    private ViewPager                   mViewPager;
    private PagerAdapter                mAdapter;
    private List<View>                  pageList;
    private List<ImageView>             dotList;
    private View                        dotsView;
    /**
     * Current page. The page listener writes it, and so does the timer, which increments it off
     * the UI thread and wraps it on the UI thread.
     */
    private int                         index;
    private ImageView                   dot2;
    private ImageView                   dot3;
    private ImageView                   dot4;
    private ImageView                   dot5;
    private AsyncTask<List<String>, Void, Boolean>              submitGetpasswordTask;

    /**
     * Built in the constructor so the adapter exists before onCreate; it reads pageList live, so
     * getCount reflects whatever has been added when the pager asks.
     */
    public Guide01Activity(){
        pageList = new ArrayList<View>();
        mAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Each page view is its own key, so a view matches only itself.
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Takes the view off the container but keeps it in pageList for reuse.
                container.removeView(pageList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pageList.get(position);
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return view;
            }

            @Override
            public int getCount() {
                return pageList.size();
            }
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        instanc = this;
        setContentView(R.layout.activity_guide_01);
        initViews();
        viewPagerStartPlay();
    }


    private void initViews() {
        initViewPagerToolBar();

        dotsView = findViewById(R.id.wel_dots_ll);
        // Opens AccountActivity in login mode without finishing this screen; AccountActivity
        // finishes it on success.
        findViewById(R.id.leve_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Guide01Activity.this, AccountActivity.class);
                it.putExtra(AccountActivity.KEY_MODE, AccountActivity.MODE_LOGIN);
                startActivity(it);
            }
        });
    }

    private void initViewPagerToolBar() {
        // Only the second welcome layout becomes a page, so pageList and dotList each hold one
        // entry.
        LayoutInflater inflater = LayoutInflater.from(instanc);
        inflater.inflate(R.layout.welcome_page1, null);
        View page2 = inflater.inflate(R.layout.welcome_page2, null);

        pageList.add(page2);

        dot2 = (ImageView) findViewById(R.id.wel_dot2_iv);
        dotList = new ArrayList<ImageView>();
        dotList.add(dot2);

        mViewPager = (ViewPager) findViewById(R.id.wel_viewpager);
        mViewPager.setPageTransformer(true, new CubeTransformer());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Keeps index in step with swipes, so the timer continues from the page the user
                // chose.
                checkDot(arg0);
                index = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * For page 0, marks dot2 as chosen and every other dot as unchosen; other pages leave the dots
     * as they are.
     */
    private void checkDot(int selectedPage) {
        switch (selectedPage) {
            case 0:
                dot2.setImageResource(R.drawable.page_chose_dot);
                for (ImageView iv : dotList) {
                    if (!iv.equals(dot2)) {
                        iv.setImageResource(R.drawable.page_unchose_dot);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer here keeps its task from posting to a destroyed activity.
        viewPagerStopPlay();
    }

    private void showBusinessView() {
        dotsView.setVisibility(View.GONE);
        for (View view : bottomRightViews) {
            view.setVisibility(View.GONE);
        }
        mViewPager.setVisibility(View.GONE);

    }



    private void viewPagerStartPlay() {

        if (timer == null) {
            timer = new Timer();
        }
        // First run after 5000 ms, then every 5000 ms. With one page, index goes from 0 to 1 on
        // the timer thread and is reset to 0 on the UI thread, so the pager stays on page 0.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                index++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (index >= pageList.size()) {
                            index = 0;
                        }
                        mViewPager.setCurrentItem(index);
                        checkDot(index);
                    }

                });
            }
        }, 5000, 5000);
    }

    /**
     * Cancelling ends the timer's thread and drops its pending tasks; clearing the field makes a
     * later viewPagerStartPlay create a new Timer.
     */
    private void viewPagerStopPlay() {
        timer.cancel();
        timer = null;
    }
}
