/*
 * Shows the account passed in the intent as plain text. The user_name extra always appears, and
 * the bind_phone extra appears on a second line only when if_bind_phone is true; a missing name
 * shows as null.
 */
package com.bridetra.platform.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class DKAccountManagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String account = "账号：" + intent.getStringExtra("user_name");
		if (intent.getBooleanExtra("if_bind_phone", false)) {
			account += "\n绑定手机：" + intent.getStringExtra("bind_phone");
		}
		TextView view = new TextView(this);
		view.setText(account);
		setContentView(view);
	}
}
