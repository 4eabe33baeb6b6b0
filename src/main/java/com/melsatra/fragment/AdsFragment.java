/*
 * Shows the ad banner from layout_ads and lets the host hide or show it through setVisibility.
 * init keeps the banner container and wires a remove-ads button that starts invisible; tapping it
 * turns ads off in NVAppManager and hides the container.
 */
package com.melsatra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbelio.R;
import com.melsatra.manager.NVAppManager;

public class AdsFragment extends Fragment {

    View layout_ad_ll;
    View adsView;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        adsView = inflater.inflate(R.layout.layout_ads, container, false);
        init(adsView);
        return adsView;
    }

    /**
     * Works only after onCreateView has run, since layout_ad_ll is assigned in init.
     */
    public void setVisibility(int visibility) {
        layout_ad_ll.setVisibility(visibility);
    }

    private void init(final View view) {
        layout_ad_ll = view.findViewById(R.id.ocam_layout_ad_ll);
        view.findViewById(R.id.remove_ads).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.remove_ads).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        NVAppManager.getInstance().setShowAds(false);
                        view.findViewById(R.id.ocam_layout_ad_ll).setVisibility(View.GONE);
                    }
                });
    }
}
