/*
 * A login form built in code: a name field, a masked password field and a button, in that order
 * inside a vertical layout. The click hands both texts and the login listener registered at that
 * moment to LoginManager.login. The screen registers itself with UiManager so that onLoginFinished
 * can close it.
 */
package com.bridetra.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bridetra.platform.DkProCallbackListener;
import com.bridetra.platform.account.LoginManager;

public class DKLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText name = new EditText(this);
		name.setHint("账号");
		final EditText password = new EditText(this);
		password.setHint("密码");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button login = new Button(this);
		login.setText("登录");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after the screen opened is the
				// one used.
				LoginManager.getInstance().login(DKLoginActivity.this, DkProCallbackListener.loginProcessListener,
						name.getText().toString(), password.getText().toString(), true);
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(name);
		layout.addView(password);
		layout.addView(login);
		setContentView(layout);
		UiManager.getInstance().setLoginActivity(this);
	}
}
