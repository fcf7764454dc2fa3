/*
 * Static helpers that create, retitle and dismiss ProgressDialogs. Each show variant returns the
 * shown dialog, or null if building or showing it threw. setText and dismiss ignore a null dialog,
 * so a failed show result can be passed to them directly.
 */
package util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {

	public static ProgressDialog show(Context context, String title,
			String message) {
		ProgressDialog pd = null;
		try {
			pd = new ProgressDialog(context);
			pd.setTitle(title);
			pd.setMessage(message);
			// Unlike the overload that takes a cancel listener, this dialog cannot be closed with
			// Back.
			pd.setCancelable(false);
			pd.show();
		} catch (Exception e) {
			e.printStackTrace();
			pd = null;
		}
		return pd;
	}

	public static ProgressDialog show(Context context, int title, int message) {
		ProgressDialog pd = null;
		try {
			pd = new ProgressDialog(context);
			pd.setTitle(title);
			pd.setMessage(context.getText(message));
			pd.setCancelable(false);
			pd.show();
		} catch (Exception e) {
			e.printStackTrace();
			pd = null;
		}
		return pd;
	}

	public static void setText(ProgressDialog pd, String title, String message) {
		if (pd != null) {
			if (title != null) {
				pd.setTitle(title);
			}
			if (message != null) {
				pd.setMessage(message);
			}
		}
	}

	public static void dismiss(ProgressDialog pd) {
		// Dismissing is skipped unless the dialog is showing and still has a window, and an
		// exception from dismiss is logged rather than thrown.
		if (pd != null && pd.isShowing() && pd.getWindow() != null) {
			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static ProgressDialog show(Context context, int title, int message,
			DialogInterface.OnCancelListener listener) {
		ProgressDialog pd = null;
		try {
			pd = new ProgressDialog(context);
			pd.setTitle(title);
			pd.setMessage(context.getText(message));
			pd.setCancelable(true);
			pd.setOnCancelListener(listener);
			pd.show();
		} catch (Exception e) {
			e.printStackTrace();
			pd = null;
		}
		return pd;
	}

	public static void setText(ProgressDialog pd, String title,
			String message, DialogInterface.OnCancelListener listener) {
		if (pd != null) {
			// A null listener, title or message leaves the dialog's current value unchanged.
			if (listener != null) {
				pd.setOnCancelListener(listener);
			}
			if (title != null) {
				pd.setTitle(title);
			}
			if (message != null) {
				pd.setMessage(message);
			}
		}
	}

}
