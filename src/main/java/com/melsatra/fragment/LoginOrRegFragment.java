/*
 * Base fragment for screens offering login and register buttons: it inflates fg_login_regist,
 * wires both buttons and opens AccountActivity with an account_mode extra, 12 for login and 13 for
 * register.
 */
package com.melsatra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbelio.R;
import com.melsatra.activity.account.AccountActivity;

/**
 * this is common fragment for all login or register
 */

public abstract  class LoginOrRegFragment extends Fragment {
	View loginView;
	View registerView;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fg_login_regist, null);
		loginView = v.findViewById(R.id.to_login);
		registerView = v.findViewById(R.id.to_reqister);
		setOnClikListener();
		return v;
	}
    private void gotToWelcomActivity(int mode){
    	Intent it = new Intent(getActivity() , AccountActivity.class);
        it.putExtra("account_mode",  mode);
    	startActivity(it);
    }

    /**
     * Called from onCreateView after both views are looked up; each click first calls
     * plyerNeedStop, then starts AccountActivity.
     */
    public void setOnClikListener() {

		loginView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				plyerNeedStop();
				gotToWelcomActivity(12);
			}
		});

		registerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				plyerNeedStop();
				gotToWelcomActivity(13);
			}
		});
	}

	/**
	 * Subclasses implement this; it runs before AccountActivity is launched from either button.
	 */
	public abstract void plyerNeedStop();

}
