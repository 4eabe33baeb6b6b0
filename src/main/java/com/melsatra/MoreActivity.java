/*
 * Hosts the MoreFragment declared in the layout. When a result comes back tagged as a password
 * change and marked RESULT_OK, it logs the whole app out.
 */
package com.melsatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obbelio.R;
import com.melsatra.app.NetViewApp;
import com.melsatra.fragment.MoreFragment;
import com.melsatra.listener.LogOutListener;

public class MoreActivity extends NVBaseActivity{
	MoreFragment moreFragemnt ;
    @Override    
    protected void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        moreFragemnt = (MoreFragment)getSupportFragmentManager(). findFragmentById(R.id.more_fg);
    }
	public static void start(Activity act){
		Intent it = new Intent(act ,MoreActivity.class);
		act.startActivity(it);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Three checks must all pass: data is non-null, the "from" extra equals CHANG_PWD_ACTION
		// (UNKNOW_ACTION if missing), and the result is RESULT_OK.
		if(data!=null&&data.getIntExtra("from", MoreFragment.UNKNOW_ACTION)==MoreFragment.CHANG_PWD_ACTION&&resultCode==Activity.RESULT_OK){
			NetViewApp.nvApp.logoutAPP(this, new LogOutListener(this), true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
