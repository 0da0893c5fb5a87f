// Stand-in for the Tieba SDK, which can't be had here: it keeps the app context and the channel, and opens a bar
// as a web view of that bar's page.
package com.baidu.tiebasdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * openBar puts the channel stored by setFrom into the page address, so setFrom should come first.
 */
public class TiebaSDK {
	public static Context context = null;
	public static String from = null;

	public static void init(Context context) {
		TiebaSDK.context = context.getApplicationContext();
	}

	public static void setFrom(String from) {
		TiebaSDK.from = from;
	}

	public static void openBar(Context context, String name) {
		Uri uri = Uri.parse("https://tieba.baidu.com/f").buildUpon()
				.appendQueryParameter("kw", name).appendQueryParameter("from", from).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
