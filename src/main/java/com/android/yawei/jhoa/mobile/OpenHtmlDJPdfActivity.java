/*
 * Opens the document named by the "filePath" extra in a DJContentView and lets the user add
 * handwritten notes to it, then save it back. The view is built on the first pre-draw pass of the
 * content layout, where an online licence check decides whether writing is enabled or the screen
 * stays read-only. Pen width and colour live in the "qianpishezhe" preferences: they are read when
 * the view is built and rewritten by the settings dialog. Writing runs in steps: the write button
 * sets action 13, the next finger-up starts PopWriteActivity with request 501 and locks the view,
 * and onActivityResult inserts the returned ink, unlocks the view and clears isToDialog. Saving
 * asks for confirmation, writes the file to its own path and returns that path with result code
 * 1000.
 */
package com.android.yawei.jhoa.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yawei.caltemex.content.ClfUtil;
import com.android.yawei.caltemex.content.PopWriteActivity;
import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.adapter.FiltrateAdapter;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.FileUtils;
import com.android.yawei.jhoa.utils.MyApplication;
import com.android.yawei.jhoa.utils.NetworkUtils;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.caltemex.editutil.DJEditViewUtil;
import com.caltemex.showpdf.DJContentView;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class OpenHtmlDJPdfActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Path of the document; the same value is opened, saved to on confirm and sent back in the
	 * result.
	 */
	private String filePath = "";
	private String DeviceModel = "";
	private LinearLayout contentLayout;
	//内容
	private DJContentView contentView;
	//def width
	private int penWidth;
	//自动处理类型（遮盖/手写）
	private 	String autoHandleType="";
	//def color
	private int penColor;
	/**
	 * -5 means no swatch has been tapped yet on this screen. It is never reset, so after one pick,
	 * every later OK uses the static r, g and b.
	 */
	private int selecePenColor = -5;
	private View colorview;

	private SeekBar seekBar4;
	/**
	 * These are static, so the last picked colour carries over to later dialogs and to other
	 * instances of this screen; the width starts at the saved one each time.
	 */
	private static int r = 0, g = 0, b = 0;
	private static int selectedPenWidth = 5;
	private MyApplication application;
	
	/**
	 * Makes the pre-draw listener build the content view only once; the listener stays registered
	 * and just returns true on later passes.
	 */
	private boolean isListener = true;
	/**
	 * Set while a handwriting request is pending. While true, onClick ignores every button, back
	 * and save included, until onActivityResult clears it.
	 */
	private boolean isToDialog = false;
	
	private LinearLayout back;
	private LinearLayout saveupdata;
	private LinearLayout lin_write_area;//签批
	
	
	private ListView listmore;
	private FiltrateAdapter filtrateAdapter;
	private LinearLayout linmore;
	
	/**
	 * Twelve swatch colours, in the order GridOnItemListener expects.
	 */
	private List<Integer> penColors;
	private static CustomProgressDialog progressDialog;

	/**
	 * Any exception during setup is only printed, so the screen can stay up half-initialised.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.openhtmldjpdfactivity);
		SysExitUtil.AddActivity(this);
		try {
			application = (MyApplication) getApplication();
			DeviceModel = application.getAndroidOsSystemProperties("ro.product.model");
			Intent intent = getIntent();
			filePath = intent.getStringExtra("filePath");
			InitView();
			InitContentView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	private void InitView() {
		penColors = new ArrayList<Integer>();
		penColors.add(getResources().getColor(R.color.pen1));
		penColors.add(getResources().getColor(R.color.pen2));
		penColors.add(getResources().getColor(R.color.pen3));
		penColors.add(getResources().getColor(R.color.pen4));
		penColors.add(getResources().getColor(R.color.pen5));
		penColors.add(getResources().getColor(R.color.pen6));
		penColors.add(getResources().getColor(R.color.pen7));
		penColors.add(getResources().getColor(R.color.pen8));
		penColors.add(getResources().getColor(R.color.pen9));
		penColors.add(getResources().getColor(R.color.pen10));
		penColors.add(getResources().getColor(R.color.pen11));
		penColors.add(getResources().getColor(R.color.pen12));
		
		back=(LinearLayout) findViewById(R.id.LinTopBack);
		back.setOnClickListener(this);
		saveupdata = (LinearLayout) findViewById(R.id.saveupdata);
		saveupdata.setOnClickListener(this);
		
		lin_write_area = (LinearLayout) findViewById(R.id.qyqp);
		lin_write_area.setOnClickListener(this);
		
		listmore = (ListView) findViewById(R.id.listsx);
		// The "more" list starts with its own visibility and is toggled by the more button;
		// picking an entry hides it again.
		listmore.setOnItemClickListener(itemMoreClickListener);
		linmore=(LinearLayout) findViewById(R.id.more);
		linmore.setOnClickListener(this);
		
		
		
		// Entries of the "more" list come from R.array.htmlwirte; only position 0 has an action.
		List<String> arraymore = Arrays.asList(getResources().getStringArray(R.array.htmlwirte));
		filtrateAdapter = new FiltrateAdapter(this, arraymore);
		listmore.setAdapter(filtrateAdapter);
		
	}

	private void InitContentView() {
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		// The view is created here, on the first pre-draw pass, not in onCreate; returning true
		// lets that draw go ahead.
		contentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				try {
					if (isListener) {
						try {
							isListener = false;
							contentView = new DJContentView(OpenHtmlDJPdfActivity.this);
							//设置字体文件目录
							contentView.setValue("SET_FONTFILES_PATH", Environment.getExternalStorageDirectory() + "/jhoaMobile/fonts/");
							//打开文件
							contentView.openFile(filePath);
							// Each touch goes to the view first, then to externalEvent, and is
							// always consumed.
							contentView.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									contentView.onTouchEvent(event);
									externalEvent(event);
									return true;
								}
							});
							contentLayout.addView(contentView);
							//从配置文件读取,批注相关参数
							SharedPreferences sp = getSharedPreferences("qianpishezhe", MODE_PRIVATE);
							//设置手指操作是否可以操作
							contentView.setUseFingerWrite(false);
							// The stored registration code is sent to getLicOnline; only the exact
							// reply "ok" enables writing. Any other reply sets action 0, hides the
							// write and save buttons and appends the reply to a log file.
							String licStr = SpUtils.getString(OpenHtmlDJPdfActivity.this, "cutoverregistercode", "");
							String lic = contentView.getLicOnline("http://www.caltemex.cn:9239", licStr);
							if (lic.equals("ok")) {
								//设置支持手写批注
								if (contentView != null && contentView.getCurrAction() != 4) {
									contentView.setCurrAction(4);
								}
							} else {
								//设置不支持手写批注
								if (contentView != null) {
									contentView.setCurrAction(0);
								}
								lin_write_area.setVisibility(View.GONE);
								saveupdata.setVisibility(View.GONE);
								Toast.makeText(OpenHtmlDJPdfActivity.this, "签批工具失效，目前只能阅读", Toast.LENGTH_SHORT).show();
								FileUtils.writeFileData(FileUtils.GetOneFileName(), "手写签批错误信息：" + lic + "\n");
							}
							// Defaults of 6 and 0 apply when nothing is saved; the pen is set
							// whatever the licence result was.
							penWidth = sp.getInt("penWidth", 6);
							penColor = sp.getInt("penColor", 0);
							contentView.setPenProp(penWidth, penColor);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
	}

	private AdapterView.OnItemClickListener itemMoreClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				listmore.setVisibility(View.GONE);
				switch (position) {
					case 0:
						showDialog();
						break;
					default:
						break;
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Builds the pen settings dialog; selectedPenWidth is reset to the saved width each time, so
	 * cancel leaves preferences unchanged.
	 */
	public void showDialog() throws Exception {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.setting, (ViewGroup) findViewById(R.id.customDialog));
		textPenWidth = (TextView) layout.findViewById(R.id.penwidth);
		final SharedPreferences sp = getSharedPreferences("qianpishezhe", MODE_PRIVATE);
		// The dialog shows the saved width, or 6 if none has been saved, and OK keeps it unless
		// the bar is moved.
		textPenWidth.setText(sp.getInt("penWidth", 6) + "px");
		selectedPenWidth = sp.getInt("penWidth", 6);
		
		GridView gridView = (GridView) layout.findViewById(R.id.gridview);

		gridView.setNumColumns(6);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		PenColor penadapter = new PenColor();
		gridView.setAdapter(penadapter);
		gridView.setOnItemClickListener(new GridOnItemListener());
		
		AlertDialog ad = new AlertDialog.Builder(this)
				.setView(layout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						try {
							// If any colour was ever picked, the colour built from the static r, g
							// and b is applied and saved; otherwise the saved colour (0 if none)
							// is reapplied and stored again.
							if (selecePenColor != -5) {
								contentView.setPenProp(selectedPenWidth, Color.rgb(b, g, r));
								SharedPreferences.Editor editor = sp.edit();
								editor.putInt("penWidth", selectedPenWidth);
								editor.putInt("penColor", Color.rgb(b, g, r));
								editor.commit();
							} else {
								contentView.setPenProp(selectedPenWidth, sp.getInt("penColor", 0));
								SharedPreferences.Editor editor = sp.edit();
								editor.putInt("penWidth", selectedPenWidth);
								editor.putInt("penColor", sp.getInt("penColor", 0));
								editor.commit();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).setNegativeButton("取消", null).create();
		ad.setView(layout, -1, -1, -1, -1);
		ad.show();
		
		// The seek bar is found after show and its progress is set before the listener is
		// attached, so that initial setProgress does not run onProgressChanged.
		seekBar4 = (SeekBar) layout.findViewById(R.id.seek4);
		colorview = layout.findViewById(R.id.view1);
		// The preview starts from the last picked r, g and b, which is black before any pick, not
		// from the saved colour.
		colorview.setBackgroundColor(Color.rgb(r, g, b));
		seekBar4.setProgress(sp.getInt("penWidth", 6));
		seekBar4.setOnSeekBarChangeListener(seekBarChangeListener);
	}
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// selectedPenWidth holds the width the dialog shows; the OK button stores it.
			selectedPenWidth = seekBar4.getProgress();
			textPenWidth.setText(seekBar4.getProgress() + "px");
		}
	};
	private TextView textPenWidth;

	/**
	 * Grid adapter showing one swatch per entry of penColors; recycled rows reuse their ViewHolder
	 * through the view tag.
	 */
	private class PenColor extends BaseAdapter {
		
		@Override
		public int getCount() {
			return penColors.size();
		}

		@Override
		public Object getItem(int position) {
			return penColors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(OpenHtmlDJPdfActivity.this, R.layout.pencoloradapter, null);
				holder.imgPenColor = (ImageView) view
						.findViewById(R.id.imgpencolor);
				view.setTag(holder);
			} 
			else {
				holder = (ViewHolder) view.getTag();
			}
			holder.imgPenColor
					.setBackgroundColor(penColors.get(position));

			return view;
		}

		public final class ViewHolder {
			public ImageView imgPenColor;

		}
	}
	
	/**
	 * Tapping a swatch stores its colour int, previews it, and sets the static r, g and b that the
	 * OK button later uses.
	 */
	private class GridOnItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selecePenColor = penColors.get(position);
			colorview.setBackgroundColor(selecePenColor);

			// Positions 0 to 11 must stay in the same order as pen1 to pen12 in penColors. A
			// position past 11 leaves r, g and b unchanged.
			if (position == 0) {
				r = 0;
				g = 0;
				b = 0;
			} else if (position == 1) {
				r = 110;
				g = 110;
				b = 110;
			} else if (position == 2) {
				r = 245;
				g = 245;
				b = 245;
			}else if (position == 3) {
				r = 24;
				g = 120;
				b = 217;
			} else if (position == 4) {
				r = 0;
				g = 30;
				b = 87;
			} else if (position == 5) {
				r = 89;
				g = 38;
				b = 128;
			} else if (position == 6) {
				r = 153;
				g = 23;
				b = 0;
			}else if (position == 7) {
				r = 204;
				g = 68;
				b = 0;
			} else if (position == 8) {
				r = 230;
				g = 161;
				b = 23;
			} else if (position == 9) {
				r = 255;
				g = 255;
				b = 0;
			}else if (position == 10) {
				r = 170;
				g = 255;
				b = 0;
			} else if (position == 11) {
				r = 0;
				g = 153;
				b = 77;
			}
		}
	}

	/**
	 * Builds head plus a timestamp down to the second, such as "hand" followed by fourteen digits;
	 * two notes made in the same second get the same name.
	 */
	String getRandName(String head){
		Date d =new Date();
		DateFormat format =new SimpleDateFormat("yyyyMMddHHmmss");
		String nodename=head+format.format(d);
		return nodename;
	}

	/**
	 * Runs after the view has handled the touch, so the clicked node position and size read here
	 * come from that same event.
	 */
	void externalEvent(MotionEvent event){
		// The view is locked while PopWriteActivity is open, so touches then do nothing here.
		if(contentView.isLockScreen()){
			return;
		}
		// Masking with 0xff keeps only the action code, so a pointer index in the upper bits does
		// not hide ACTION_UP.
		if((event.getAction()&0xff)==MotionEvent.ACTION_UP){
			int x=contentView.getClickNodeX();
			int y=contentView.getClickNodeY();
			int width=contentView.getClickNodeWidth();
			int height=contentView.getClickNodeHeight();
			// In action 7 with a selected node and no default pop view, a date node gets a
			// calendar editor; action 7 without those conditions falls back to action 4.
			if(contentView.getCurrAction()==7&&TextUtils.isEmpty(contentView.currNodeName)==false&&contentView.isUseDefaultPopView()==false){
				//先判断所选的节点是否是日期节点
				if(contentView.isDateNode(contentView.currNodeName)){
					DJEditViewUtil editViewUtil = new DJEditViewUtil(this);
					editViewUtil.showCalendarView(editViewUtil.getCalendarView("", contentView));
				}
			}
			else if(contentView.getCurrAction()==7){
				contentView.setCurrAction(4);
			}
			else if(contentView.getCurrAction()==6&&!contentView.isUseDefaultPopView()){
			}
			else if(contentView.getCurrAction()==13){
				// Cover notes get at least 1000 by 500: a click node 300 wide and 800 high becomes
				// 1000 by 800.
				if(ClfUtil.AUTO_HANDLE_COVER.equals(autoHandleType)){
					String nodename=getRandName("cover");
					if(width<1000){
						width=1000;
					}
					if(height<500){
						height=500;
					}
					contentView.insertNoteByWH(nodename,3,contentView.getCurrPage(),x,y,width,height);
					contentView.setValue(nodename,":PROP:ZHEDANGMODE:1");
					// parseColor returns an ARGB int with alpha 0xFF, which is negative; the mask
					// keeps only the RGB part, here 0xE0E5E4, which is 14738916.
					int backcolor=Color.parseColor("#E0E5E4");
					if(backcolor<0){
						backcolor&=0xffffff;
					}
					contentView.setValue(nodename,":PROP:BACKCOLOR:"+backcolor);
					contentView.setCurrAction(7);
					contentView.freshPDF();
				}
				else if(ClfUtil.AUTO_HANDLE_HANDWRITE.equals(autoHandleType)){
					// Opens the write screen as request 501 and locks the view so no further
					// touches are handled until onActivityResult unlocks it.
					Intent intent = new Intent();
					intent.setClass(OpenHtmlDJPdfActivity.this,PopWriteActivity.class);
					intent.putExtra("type", ClfUtil.AUTO_HANDLE_HANDWRITE);
					startActivityForResult(intent,501);
					contentView.lockScreen();
				}
				else if("AUTO_PHOTO".equals(autoHandleType)){
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		try {
		if(isToDialog){
			return;
		}
			switch (v.getId()) {
			case R.id.LinTopBack:
				finish();
				break;
			// Only arms action 13; the write screen opens on the next finger-up inside the
			// document, through externalEvent.
			case R.id.qyqp:        //启用签批本
				if (isToDialog == false) {
					isToDialog = true;
					contentView.setCurrAction(13);
					autoHandleType = ClfUtil.AUTO_HANDLE_HANDWRITE;

				}
				break;
			case R.id.saveupdata:
				// Without a connection the tap does nothing and shows no message.
				if (NetworkUtils.isConnected(this)) {

					UploadFileDialog();

				}
				break;
			case R.id.more:
				if (listmore.isShown()) {
					listmore.setVisibility(View.GONE);
				} else {
					listmore.setVisibility(View.VISIBLE);
				}

				break;


			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 确认保存后写回文件并返回结果
	 */
	private void UploadFileDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.activity_dialog, (ViewGroup) findViewById(R.id.dialog));
		((TextView) layout.findViewById(R.id.dialogtitle)).setText("提示");
		((TextView) layout.findViewById(R.id.dialogtip)).setText("确认保存，保存之后无法在进行修改？");
		AlertDialog alertDialog = new AlertDialog.Builder(this).
				setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						contentView.saveFile(filePath);
						contentView.disposeResource();
						Intent intent = new Intent();
						Bundle b = new Bundle();
						b.putString("filePath", filePath);
						intent.putExtras(b);
						setResult(1000, intent);
						
						
						finish();
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.setView(layout, -1, -1, -1, -1);
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no data, for example when the write screen is left without a result, the view is
		// reset and unlocked so the write button works again.
		if (data == null) {
			contentView.setCurrAction(4);
			contentView.unLockScreen();  //解锁
			isToDialog =false;
		} else {
			switch (requestCode) {
				case 501:
					// Ink is inserted only for result code 1 with non-empty writeData, as a type 2
					// note at the clicked node. A width under 1000 becomes 7000 and a height under
					// 1000 becomes 5000: 800 by 1200 gives 7000 by 1200.
					if (resultCode == 1) {
						String writeData = data.getStringExtra("writeData");
						data.getStringExtra("getLastpic");
						String signDatas = data.getStringExtra("signDatas");
						if (TextUtils.isEmpty(writeData) == false) {
							String nodename = getRandName("hand");
							int width = contentView.getClickNodeWidth();
							int height = contentView.getClickNodeHeight();
							if (width < 1000) {
								width = 7000;
							}
							if (height < 1000) {
								height = 5000;
							}
							contentView.insertNoteByWH(nodename, 2, contentView.getCurrPage(), contentView.getClickNodeX(), contentView.getClickNodeY(), width, height);
							contentView.setValue(nodename, ":PROP:FREESIZE:2");
							contentView.setValue(nodename, ":PROP:HWCHARFORMAT:100,300,300");
							// signDatas from the write screen is passed to the note through
							// setValueEx.
							contentView.setValueEx(nodename, 44, 1, signDatas);
							contentView.freshPDF();
						}

					}
					// Runs for any 501 result that carries data, so the view is unlocked and the
					// guard cleared even when nothing was inserted.
					contentView.unLockScreen();  //解锁
					contentView.setCurrAction(4);
					isToDialog =false;
					break;
				// Copies to savePath/fileName: an .aip name copies the view's temp file, any other
				// name copies its file, and a toast reports the outcome of saveTo.
				case 4: //保存文件
					if (resultCode == 1) {
						String savePath = data.getStringExtra("savePath");
						String fileName = data.getStringExtra("fileName");
						if (TextUtils.isEmpty(fileName) == false) {
							boolean res = false;
							//此处需要区分aip和pdf文件
							if (fileName.endsWith(".aip")) {
								res = ClfUtil.saveTo(contentView.getTempFile(), savePath + File.separator + fileName);
							} else {
								res = ClfUtil.saveTo(contentView.getFile(), savePath + File.separator + fileName);
							}
							String resInfo = "保存失败！";
							if (res) {
								resInfo = "保存成功！";
							}
							Toast.makeText(this, resInfo, Toast.LENGTH_SHORT).show();

						}

					}
					break;
			}
		}
	}
	
	/**
	 * If the view still exists, it is saved with an empty path and its resources are freed; errors
	 * are only printed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (contentView != null) {
				contentView.saveFile("");
				contentView.disposeResource();
				contentView = null;
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
