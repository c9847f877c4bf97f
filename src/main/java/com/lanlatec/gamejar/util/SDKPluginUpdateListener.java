/*
 * Shows hot-update progress in the activity as UpdateListener callbacks arrive. Each callback
 * posts its UI work with runOnUiThread, so the callbacks may be called from a background thread.
 * One horizontal progress dialog is reused until it is dismissed. An error dismisses it and shows
 * an alert whose button finishes the activity, and completion dismisses it and shows a toast.
 */
package com.lanlatec.gamejar.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.format.Formatter;
import android.widget.Toast;

public class SDKPluginUpdateListener implements UpdateListener {
	/**
	 * Created on first use by showProgressDialog and set back to null once dismissed, so the next
	 * update builds a new dialog.
	 */
	private ProgressDialog updateProgressDialog;
	/**
	 * Built only once, and never cleared afterwards.
	 */
	private Dialog updateErrorDialog;
	private Activity mainActivity;

	public SDKPluginUpdateListener(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}

	/**
	 * Reapplies every setting on each call but shows the dialog only when it is not already
	 * visible, so a stream of progress updates refreshes one window.
	 */
	private void showProgressDialog(String message, int progress) {
		if (updateProgressDialog == null) {
			updateProgressDialog = new ProgressDialog(mainActivity);
		}
		updateProgressDialog.setTitle("热更进度");
		// 设置水平进度条
		updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		updateProgressDialog.setIndeterminate(false); // 显示确定的进度
		updateProgressDialog.setCancelable(false);

		updateProgressDialog.setMessage(message);

		updateProgressDialog.setProgress(progress);
		// Progress is passed in as a percentage, so the maximum stays at 100.
		updateProgressDialog.setMax(100);
		if (!updateProgressDialog.isShowing()) {
			updateProgressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		// A dialog that exists but is not showing keeps its reference and is reused.
		if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
			updateProgressDialog.dismiss();
			updateProgressDialog = null;
		}
	}

	private void showErrorDialog() {
		dismissProgressDialog();
		// Only the first error builds and shows an alert; later calls find the field set and show
		// nothing.
		if (updateErrorDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setTitle("错误提示");
			builder.setMessage("下载出错，请退出重试！");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Confirming also finishes the host activity.
					mainActivity.finish();
				}
			});
			updateErrorDialog = builder.create();
			if (!updateErrorDialog.isShowing()) {
				updateErrorDialog.show();
			}
		}

	}

	@Override
	public void onStart() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showProgressDialog("准备下载更新...", 0);
			}
		});

	}

	/**
	 * Any progress dialog that is showing stays on screen.
	 */
	@Override
	public void onStop() {

	}

	@Override
	public void onProgress(long current, long total) {
		// Division is done in double before truncating. For example, 512 of 2048 bytes gives 0.25
		// × 100 = 25, while integer division would give 0 for every partial download.
		final int percent = (int) ((double) current / total * 100);
		// Sizes are formatted before posting and captured as final values for the Runnable.
		final String progressText = Formatter.formatFileSize(mainActivity, current);
		final String sizeText = Formatter.formatFileSize(mainActivity, total);
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showProgressDialog("更新进度(" + progressText + "/" + sizeText + ")", percent);
			}
		});

	}

	@Override
	public void onError() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showErrorDialog();
			}
		});

	}

	@Override
	public void onComplete() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Closes the progress dialog before the toast reports that the update is done.
				dismissProgressDialog();
				Toast.makeText(mainActivity, "更新完成", Toast.LENGTH_SHORT).show();
			}
		});

	}

}
