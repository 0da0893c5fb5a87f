// Stand-in for the payment centre: billing can't be had here, so it shows the order and, on leaving, answers unpaid.
package com.bridetra.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bridetra.platform.DkProCallbackListener;

public class DKPaymentCenterActivity extends Activity {
	/**
	 * Kept from onCreate so that finish can report which order was left.
	 */
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras, and every value is read with getString, so the amount and
		// ratio must be passed as strings or they show as null.
		Bundle order = getIntent().getExtras();
		orderId = order.getString("cpOrderId");
		TextView view = new TextView(this);
		view.setText("订单：" + orderId + "\n" + order.getString("cpPayDesc") + "\n金额：" + order.getString("cpAmount")
				+ " 元\n1 元 = " + order.getString("cpExchageRatio") + " " + order.getString("cpGameBiName"));
		setContentView(view);
	}

	@Override
	public void finish() {
		super.finish();
		// Reports after super.finish; with no listener set, leaving reports nothing.
		if (DkProCallbackListener.exitChargeCenterListener != null) {
			DkProCallbackListener.exitChargeCenterListener.doOrderCheck(false, orderId);
		}
	}
}
