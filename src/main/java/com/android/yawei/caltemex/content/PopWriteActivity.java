/*
 * Shows a dialog-style handwriting pad and returns what was written to the caller. The pad is
 * built only inside a pre-draw listener, once popLayout has a measured size, and is sized to fill
 * it. Its pen width and color come from saved preferences, defaulting to 6 and 0. Confirm returns
 * the pad's nodes and sign data with result code 1, and cancel finishes without setting a result.
 * onDestroy saves the pad and releases it.
 */
package com.android.yawei.caltemex.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.caltemex.showpdf.DJContentView;
import com.fenlerix.jhoa.mobile.R;

public class PopWriteActivity extends Activity {
	private LinearLayout popLayout; // 手写的布局
	private LinearLayout btnOK; // 确认按钮
	private LinearLayout btnCancel;// 取消按钮
	private LinearLayout linCleanAll;
	private LinearLayout linUndo;
	private DJContentView popContentView;
	private Context context;
	/**
	 * Guards the pre-draw listener so the pad is created on the first draw pass only.
	 */
	private boolean isListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		isListener = true;
		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setFinishOnTouchOutside(false);
		// setFinishOnTouchOutside(false) above stops an outside touch from closing the window, and
		// this flag stops the window from taking key input focus.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		setContentView(R.layout.popwrite);
		btnCancel = (LinearLayout) findViewById(R.id.linTopBack);
		btnOK = (LinearLayout) findViewById(R.id.saveupdata);
		popLayout = (LinearLayout) findViewById(R.id.popLayout);
		linCleanAll = (LinearLayout) findViewById(R.id.cleanAll);
		linUndo = (LinearLayout) findViewById(R.id.Undo);

		// 布局尺寸确定后只创建一次手写控件
		popLayout.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// onPreDraw fires on every draw pass while the listener stays registered.
						// Sizes read before the first pass would still be zero, so the flag lets
						// that first pass create the pad at the real size and makes every later
						// pass do nothing. Returning true lets each draw go ahead.
						if (isListener) {
							isListener = false;
							popContentView = new DJContentView(context, true,
									popLayout.getWidth(), popLayout.getHeight(),
									0);
							popContentView.setRecordSignData(true);// 开启提取手写保存图片数据
							popContentView.setCanUseErase(false);// 关闭擦除
							SharedPreferences sp = getSharedPreferences(
									"qianpishezhe", MODE_PRIVATE);
							int penWidth = sp.getInt("penWidth", 6);// 获取上次笔的粗细，默认为6
							int penColor = sp.getInt("penColor", 0);// 获取上次笔的颜色，默认为0
							popContentView.setPenProp(penWidth, penColor);
							popContentView.setUseFingerWrite(false);
							popLayout.addView(popContentView);
						}
						return true;
					}
				});
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String writeData = popContentView.getNodes();
				Intent data = new Intent();
				data.putExtra("writeData", writeData);
				data.putExtra("signDatas", popContentView.getHandleSignData());
				setResult(1, data);
				finish();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 全部删除
		linCleanAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pad does not exist until the first draw pass, so a tap before then does
				// nothing.
				if (popContentView != null)
					popContentView.undoAll(true);
			}
		});
		// 撤销
		linUndo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popContentView != null)
					popContentView.undoAll(false);
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (popContentView != null) {
			// Runs only when the pad was created; it is saved and released, then the reference is
			// dropped.
			popContentView.saveFile("");
			popContentView.disposeResource();
			popContentView = null;
		}
		super.onDestroy();
	}

}
