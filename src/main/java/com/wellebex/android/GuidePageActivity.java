/*
 * Shows the guide page: the renderContentView override sets guidepage_activity_layout as the
 * content and then runs init().
 */
package com.wellebex.android;

import android.os.Bundle;
import android.widget.Button;

import com.quavatra.android.R;
import com.wellebex.android.base.BaseActivity;

import org.json.JSONObject;

public class GuidePageActivity extends BaseActivity {
	private Button button_enterprogram;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		setContentView(R.layout.guidepage_activity_layout);
		init();
	}

	private void init() {
	}

}
