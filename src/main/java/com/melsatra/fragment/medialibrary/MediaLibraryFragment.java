/*
 * Hosts a tabbed media library: a ViewPager of MediaLibraryGridFragment pages kept in step with a
 * RadioGroup of tabs. intView builds the page list by mode. Mode 3 always comes first, mode 2 is
 * added only in login mode, and mode 1 comes last; the c_rb tab is hidden. Swiping a page calls
 * setCurrTab to check the matching radio button. Checking a radio button calls getIndex to move
 * the pager. Both directions are linked only through each page's getMode value.
 */
package com.melsatra.fragment.medialibrary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.obbelio.R;
import com.melsatra.adapter.MyFragmentAdapter;
import com.melsatra.manager.NVAppManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MediaLibraryFragment extends Fragment{

    private int currIndex;
    /**
     * setCurrTab and getIndex cast every entry to MediaLibraryGridFragment, so only those
     * fragments may be added here.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private MyFragmentAdapter fAdapter;
    private ViewPager view_pager;
    private RadioGroup group;
    MediaLibraryManager manager;
    public MediaLibraryFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view ;
        // Both layouts must contain the vp and radio_gp ids and the a_rb and c_rb buttons that
        // intView looks up.
        if( NVAppManager.getInstance().isPad()){
            view = inflater.inflate(R.layout.fg_media_lib_pad, container, false);
        } else {
            view = inflater.inflate(R.layout.fg_media_lib, container, false);
        }
        intView(view);
        initData();
        return view;
    }

    private void initData(){

    }

    public void showDeletView(){

    }
    public void cancelDeleteView(){

    }
    private void intView(View view){

        view_pager = (ViewPager)view.findViewById(R.id.vp);
        group = (RadioGroup) view.findViewById(R.id.radio_gp);
        // Insertion order fixes the pager indexes: in login mode the modes are [3, 2, 1],
        // otherwise [3, 1], so mode 1 sits at index 2 or 1.
        fragmentList.add(new MediaLibraryGridFragment(3,this));
        if( NVAppManager.getInstance().isLoginMode(getActivity())){
            view.findViewById(R.id.a_rb).setVisibility(View.VISIBLE);
            fragmentList.add(new MediaLibraryGridFragment(2,this));
        } else {
            view.findViewById(R.id.a_rb).setVisibility(View.GONE);
        }
        view.findViewById(R.id.c_rb).setVisibility(View.GONE);
        fragmentList.add(new MediaLibraryGridFragment(1,this));

        fAdapter = new MyFragmentAdapter(getActivity().getSupportFragmentManager(),fragmentList);
        view_pager.setAdapter(fAdapter);
        // There are at most three pages, so a limit of two keeps every grid alive while swiping
        // instead of recreating it.
        view_pager.setOffscreenPageLimit(2);
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                currIndex = arg0;
                // Syncs the radio tab to the page the user swiped to.
                setCurrTab(arg0);
            }
        });

        // Besides checking the first tab, this call is what first installs
        // mOnCheckedChangeListener on the group.
        setCurrTab(0);
    }
    RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Each tab maps to a grid mode, and getIndex turns that mode into a pager index; no
            // page has TYPE_COLLECT, so c_rb falls back to index 0.
            switch (checkedId) {
                case R.id.s_rb:
                    view_pager.setCurrentItem(getIndex(3));
                    break;
                case R.id.a_rb:
                    view_pager.setCurrentItem(getIndex(2));
                    break;
                case R.id.v_rb:
                    view_pager.setCurrentItem(getIndex(1));
                    break;
                case R.id.c_rb:
                    view_pager.setCurrentItem(getIndex(MediaLibraryManager.TYPE_COLLECT));
                    break;
            }
        }
    };
    private void setCurrTab(int index){
        if(group != null){
            // detach the listener so checking a tab does not move the pager again
            group.setOnCheckedChangeListener(null);
            // The mode of the page at this index picks the radio button; a mode matching no branch
            // leaves the current check unchanged.
            if(((MediaLibraryGridFragment)fragmentList.get(index)).getMode() == 3){
                group.check(R.id.s_rb);
            } else if(((MediaLibraryGridFragment)fragmentList.get(index)).getMode() == 2){
                group.check(R.id.a_rb);
            } else if(((MediaLibraryGridFragment)fragmentList.get(index)).getMode() == 1){
                group.check(R.id.v_rb);
            } else if(((MediaLibraryGridFragment)fragmentList.get(index)).getMode() == MediaLibraryManager.TYPE_COLLECT){
                group.check(R.id.c_rb);
            }
            // Reattaching after the check restores pager movement for tab clicks made by the user.
            group.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }

    }
    /**
     * Scans every page and returns the last one whose mode equals type, or 0 when none matches;
     * with modes [3, 1], type 1 gives 1 and type 2 gives 0.
     */
    private int getIndex(int type){
        int index=0;
        for( int i=0;i<fragmentList.size();i++ ){
            if(((MediaLibraryGridFragment)fragmentList.get(i)).getMode() == type){
                index = i;
            }
        }
        return index;
    }
    @Override
    public void onResume() {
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
