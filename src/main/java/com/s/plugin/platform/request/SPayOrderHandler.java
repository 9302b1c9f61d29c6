/*
 * Creates a payment order. It posts params to the "order" path under a progress dialog and passes
 * a successful SPayOrder to the listener. A server rejection shows a modal dialog; a network
 * failure shows only a toast, with no listener call. The request starts in the constructor, so
 * creating the handler places the order.
 */
package com.s.plugin.platform.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.s.core.common.SLog;
import com.s.core.common.SProgressDialogHandler;
import com.s.core.common.SUtils;
import com.s.core.entity.SError;
import com.s.core.http.SHttpUtils;
import com.s.core.http.SRequestListener;
import com.s.core.language.SLanguage;
import com.s.plugin.platform.entity.SPayOrder;

import java.util.Map;

public final class SPayOrderHandler extends SProgressDialogHandler {
	private SCreatePayOrderListener listener;

	public SPayOrderHandler(Context context, Map<String, String> params, final SCreatePayOrderListener listener) {

		super(context);

		this.listener = listener;

		this.showProgressDialog(SLanguage.getInstance().getLocalizedString("loading"));

		SHttpUtils.requestWithPath(getContext(), SHttpUtils.POST, "order", params, new SRequestListener() {
			@Override
			public void onSuccess(String response) {
				SPayOrderHandler.this.dismissProgressDialog();
				SPayOrder model = new SPayOrder(response);
				if (model.success) {
					listener.onCreatePayOrderSuccess(model);
				} else {
					SPayOrderHandler.this.doCreatePayOrderFailure(model);
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				SPayOrderHandler.this.dismissProgressDialog();
				SUtils.showToast(SPayOrderHandler.this.getContext(), errorMessage);
			}
		});
	}

	/**
	 * Only code 30010 changes the button label to "continue_the_game". On press it calls
	 * onCreatePayOrderFailure with the server message, or a fixed text when that is null. For any
	 * other code the dialog just closes and the listener is not called.
	 */
	private void doCreatePayOrderFailure(final SPayOrder order) {

		String positiveBtnTitle = SLanguage.getInstance().getLocalizedString("confirm");

		// 30010: 充值关闭
		if (30010 == order.code) {
			SLog.e("充值关闭");
			positiveBtnTitle = SLanguage.getInstance().getLocalizedString("continue_the_game");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(order.title);
		builder.setMessage(order.message);
		builder.setCancelable(false);
		builder.setPositiveButton(positiveBtnTitle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (30010 == order.code) {
					SPayOrderHandler.this.listener.onCreatePayOrderFailure(new SError(30010, null != order.message ? order.message : "充值关闭"));
				}
			}
		});
		builder.show();
	}
}
