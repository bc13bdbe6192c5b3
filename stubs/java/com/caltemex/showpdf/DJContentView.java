// Stand-in for the PDF/seal vendor's document view (com.caltemex.showpdf.DJContentView), which no
// registry serves. A renderer is not rebuilt: this is a plain View that keeps the state the
// screens set (open file, page, action, lock, pen, notes and their values, the last tap) and
// answers from it. It draws the open file's name, and in pad mode the pen strokes, whose points
// getNodes and getHandleSignData hand back. It reads no form fields, so no node is a date node.
// getLicOnline stands for the vendor's licence server: it contacts nothing and always refuses.
package com.caltemex.showpdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DJContentView extends View {
	/** Name of the node the user has picked; the stand-in picks none. */
	public String currNodeName = "";
	private final boolean pad;
	private final Map<String, String> values = new HashMap<String, String>();
	private final List<Path> strokes = new ArrayList<Path>();
	private final List<StringBuilder> strokePoints = new ArrayList<StringBuilder>();
	private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String filePath;
	private int currAction;
	private int currPage;
	private boolean locked;
	private int clickX, clickY;

	public DJContentView(Context context) {
		this(context, false, 0, 0, 0);
	}

	/** pad: a handwriting pad of width x height, as the pop-up writing window makes. */
	public DJContentView(Context context, boolean pad, int width, int height, int type) {
		super(context);
		this.pad = pad;
		setBackgroundColor(Color.WHITE);
		pen.setStyle(Paint.Style.STROKE);
		pen.setStrokeWidth(6);
		label.setColor(Color.DKGRAY);
		label.setTextSize(32);
		if (pad) {
			setMinimumWidth(width);
			setMinimumHeight(height);
		}
	}

	public String getLicOnline(String serverUrl, String licInfo) throws IOException {
		return "error-授权服务不可用";
	}

	public int openFile(String path) {
		filePath = path;
		invalidate();
		return new File(path).exists() ? 1 : 0;
	}

	/** Writes the open document to path (nothing to write when path is the open file or ""). */
	public int saveFile(String path) {
		if (filePath == null || !new File(filePath).exists()) {
			return 0;
		}
		if (path.equals("") || new File(path).getAbsolutePath().equals(new File(filePath).getAbsolutePath())) {
			return 1;
		}
		try {
			InputStream in = new FileInputStream(filePath);
			OutputStream out = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			return 1;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public String getFile() {
		return filePath;
	}

	public String getTempFile() {
		return filePath;
	}

	public void disposeResource() {
		filePath = null;
		values.clear();
		strokes.clear();
		strokePoints.clear();
	}

	public void setValue(String name, String value) {
		values.put(name, value);
	}

	public void setValueEx(String name, int type, int flag, String value) {
		values.put(name, value);
	}

	public void setComboxIndex(String name, int index) {
		values.put(name, String.valueOf(index));
	}

	public void insertNote(String name, int type, int page, int x, int y, int width, int height) {
		values.put(name, "");
	}

	public void insertNoteByWH(String name, int type, int page, int x, int y, int width, int height) {
		values.put(name, "");
	}

	/** 1 when the node was there and is gone, -1 when there was no such node. */
	public int delNode(String name) {
		return values.remove(name) != null ? 1 : -1;
	}

	public boolean isDateNode(String name) {
		return false;
	}

	public boolean isChineseDateNode(String name) {
		return false;
	}

	/** Text formatting belongs to the renderer; the stand-in hands the text back. */
	public String dateTransform(String date) {
		return date;
	}

	public String amountInWord(String amount) {
		return amount;
	}

	public boolean isUseDefaultPopView() {
		return false;
	}

	public void uncheck() {
		currNodeName = "";
	}

	public void freshPDF() {
		invalidate();
	}

	public void freshClearPDF() {
		invalidate();
	}

	public int getCurrAction() {
		return currAction;
	}

	public void setCurrAction(int action) {
		currAction = action;
	}

	public int getCurrPage() {
		return currPage;
	}

	public void gotoPage(int page) {
		currPage = page;
		invalidate();
	}

	public void lockScreen() {
		locked = true;
	}

	public void unLockScreen() {
		locked = false;
	}

	public boolean isLockScreen() {
		return locked;
	}

	public int getClickNodeX() {
		return clickX;
	}

	public int getClickNodeY() {
		return clickY;
	}

	/** A tap picks a point, not a node, so the clicked node has no size. */
	public int getClickNodeWidth() {
		return 0;
	}

	public int getClickNodeHeight() {
		return 0;
	}

	/** The colour comes in the view's order, blue in the high byte: Color.rgb(b, g, r). */
	public void setPenProp(int width, int color) {
		pen.setStrokeWidth(width);
		pen.setColor(Color.rgb(Color.blue(color), Color.green(color), Color.red(color)));
	}

	/** Ink modes are the renderer's; the stand-in takes any touch as ink on a pad. */
	public void setUseFingerWrite(boolean use) {
	}

	public void setRecordSignData(boolean record) {
	}

	public void setCanUseErase(boolean erase) {
	}

	/** Strokes as "x,y x,y ...;" per stroke, "" when nothing is written. */
	public String getNodes() {
		StringBuilder all = new StringBuilder();
		for (StringBuilder points : strokePoints) {
			all.append(points.toString().trim()).append(';');
		}
		return all.toString();
	}

	public String getHandleSignData() {
		return getNodes();
	}

	/** all: wipe every stroke; else take back the last one. */
	public void undoAll(boolean all) {
		if (all) {
			strokes.clear();
			strokePoints.clear();
		} else if (!strokes.isEmpty()) {
			strokes.remove(strokes.size() - 1);
			strokePoints.remove(strokePoints.size() - 1);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
			clickX = (int) x;
			clickY = (int) y;
		}
		if (pad) {
			if (action == MotionEvent.ACTION_DOWN) {
				Path path = new Path();
				path.moveTo(x, y);
				strokes.add(path);
				strokePoints.add(new StringBuilder());
			} else if (!strokes.isEmpty()) {
				strokes.get(strokes.size() - 1).lineTo(x, y);
			}
			if (!strokePoints.isEmpty()) {
				strokePoints.get(strokePoints.size() - 1).append((int) x).append(',').append((int) y).append(' ');
			}
			invalidate();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (filePath != null) {
			canvas.drawText(new File(filePath).getName() + "  " + (currPage + 1), 24, 48, label);
		}
		for (Path path : strokes) {
			canvas.drawPath(path, pen);
		}
	}
}
