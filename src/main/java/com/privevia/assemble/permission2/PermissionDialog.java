/*
 * A dialog that explains why permissions are needed before asking for them. Pressing OK closes it
 * and asks through PermissionUtil, and the listener hears the outcome of either button or of the
 * request. show() skips the dialog and reports granted at once when PermissionUtil.hasPermissions
 * says the given permissions are held. Set the message before the first show, because onCreate
 * reads it then.
 */
package com.privevia.assemble.permission2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privevia.assemble.R;

/**
 * 权限请求的对话框
 */
public class PermissionDialog extends Dialog {
	
	private String message;
	private String[] permissions;
	private PermissionDialogListener listener;

	public interface PermissionDialogListener {
		void onCancel();

		void onGranted();
	}

	public PermissionDialog(Context context) {
		this(context, R.style.PermissionDialogStyle);
	}

	/**
	 * Hands the outcome to a callback; a cancel counts as denied.
	 */
	public PermissionDialog setCallback(final PermissionResultCallback callback) {
		return setListener(new PermissionDialogListener() {
			@Override
			public void onCancel() {
				callback.onDenied();
			}

			@Override
			public void onGranted() {
				callback.onGranted();
			}
		});
	}

	public PermissionDialog setListener(
			PermissionDialogListener listener) {
		this.listener = listener;
		return this;
	}

	public PermissionDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	public PermissionDialog setPermissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public PermissionDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_permission);
		// Back and outside taps cannot close it, so the user leaves through the two buttons, and
		// each one reports to the listener.
		setCancelable(false);

		((TextView) findViewById(R.id.tv_message))
				.setText(message);
		findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						if (PermissionDialog.this.listener != null) {
							PermissionDialog.this.listener.onCancel();
						}
					}
				});
		findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						// A denied request is passed on as onCancel, the same as pressing cancel.
						PermissionUtil.requestWithCallback(
								PermissionDialog.this.getContext(),
								new PermissionResultCallback() {
									@Override
									public void onDenied() {
										if (PermissionDialog.this.listener != null) {
											PermissionDialog.this.listener.onCancel();
										}
									}

									@Override
									public void onGranted() {
										if (PermissionDialog.this.listener != null) {
											PermissionDialog.this.listener.onGranted();
										}
									}
								}, PermissionDialog.this.permissions);
					}
				});
	}

	@Override
	public void show() {
		// With a null or empty permission array the dialog is shown, since the held check only
		// runs when there is something to check.
		if (this.permissions != null && this.permissions.length > 0 &&
				PermissionUtil.hasPermissions(getContext(), this.permissions)) {
			if (this.listener != null) {
				this.listener.onGranted();
			}
		} else {
			super.show();
		}
	}
}
