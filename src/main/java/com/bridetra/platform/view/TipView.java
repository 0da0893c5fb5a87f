/*
 * Shows a title and a message as one short toast, joined with no separator.
 */
package com.bridetra.platform.view;

import android.app.Activity;

import com.bridetra.platform.util.ToastUtil;

public class TipView {

	public static void show(Activity activity, String title, String message) {
		ToastUtil.show(activity, title + message);
	}
}
