/*
 * Builds the dialog contents used to edit a document shown by DJContentView: a date picker, a text
 * or number editor, a delete confirmation and a drop-down choice. Each get*View method returns a
 * LinearLayout whose buttons or callbacks write into the content view's current node, refresh it
 * and close the dialog. The show methods wrap such a view in an AlertDialog sized in fixed pixels
 * and keep it in the shared dialog field, which every button reads to dismiss it. A view should
 * therefore be shown through the same instance that built it. The calendar pages through three
 * reused CalendarCard views in a ViewPager, using the page index to tell swipe direction.
 */
package com.caltemex.editutil;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.caltemex.showpdf.DJContentView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 获取编辑界面、日历界面
 */
public class DJEditViewUtil {
	/**
	 * Weekday labels in Sunday-first order, one equal-weight column each in the calendar header.
	 */
	private static final String[] WEEKNAMES = {"周日","周一","周二","周三","周四","周五","周六"};
    /**
     * Set by getCalendarView; updateCalendarView reads its cards back, so a page change before
     * that call has nothing to update.
     */
    private CalendarViewAdapter<CalendarCard> adapter;
    private CalendarCard[] mShowViews;
    /**
     * Dialog window sizes in pixels, applied after the dialog is shown; the calendar uses 500x500
     * and the editors 600x400.
     */
    private static final int CALENDAR_WIDTH = 500;
    private static final int CALENDAR_HEIGHT = 500;
    private static final int EDIT_WIDTH = 600;
    private static final int EDIT_HEIGHT = 400;
    public static final int MATCH_PARENT = LinearLayout.LayoutParams.MATCH_PARENT;
    public static final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
    
	enum SildeDirection {
		RIGHT, LEFT, NO_SILDE;
	}

	// 当前界面条目的位置索引
	private int mCurrentIndex = 498;
	// 手势的运动方向标识
	private SildeDirection mDirection = SildeDirection.NO_SILDE;

	/**
	 * Selected date parts, 0 until getCalendarView parses a date or a day is clicked.
	 */
	private int selectedYear = 0;
	private int selectedMonth = 0;
	private int selectedDay = 0;
	/**
	 * Last dialog opened by a show method; each button or date callback dismisses it and sets it
	 * back to null, so a second click does nothing.
	 */
	private AlertDialog dialog;
	private Context context;

	/**
	 * Leaves context null, while every show and get method passes context to Android constructors,
	 * so this form cannot build views.
	 */
	public DJEditViewUtil() {
		init();
	}
	public DJEditViewUtil(Context context){
		this.context = context;
		init();
	}
	/**
	 * Resets the selected date to 0 without touching dialog or pager state.
	 */
	public void init(){
		selectedYear = 0;
		selectedMonth = 0;
		selectedDay = 0;
	}

	public int getSelectedYear() {
		return selectedYear;
	}

	public void setSelectedYear(int selectedYear) {
		this.selectedYear = selectedYear;
	}

	public int getSelectedMonth() {
		return selectedMonth;
	}

	public void setSelectedMonth(int selectedMonth) {
		this.selectedMonth = selectedMonth;
	}

	public int getSelectedDay() {
		return selectedDay;
	}

	public void setSelectedDay(int selectedDay) {
		this.selectedDay = selectedDay;
	}
	
	/**
	 * Shows the view in a new dialog; the window size can only be changed after builder.show() has
	 * created the window, hence the order of steps.
	 */
	public AlertDialog showCalendarView(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        builder.setView(view);
        dialog = builder.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  
        params.width = CALENDAR_WIDTH;  
        params.height = CALENDAR_HEIGHT;  
        dialog.getWindow().setAttributes(params); 
        
        return dialog;
	}
	/**
	 * Same as showCalendarView but with the editor size, and a touch outside the window cancels
	 * the dialog.
	 */
	public AlertDialog showView(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        builder.setView(view);
        dialog = builder.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  
        params.width = EDIT_WIDTH;  
        params.height = EDIT_HEIGHT;  
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        
        return dialog;
	}
    /** 
     * 获取日历布局
     * @param datestr 初始显示的日期
     * @param contentView 文档批注视图
     */
	public View getCalendarView(String datestr, final DJContentView contentView) {
        // datestr must be "yyyy-MM-dd"; an empty value or one starting with "errorcode" falls back
        // to today's date.
        String currentDateStr = "";
        if(TextUtils.isEmpty(datestr) || datestr.startsWith("errorcode")){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");    
    		Date d = new Date();
            currentDateStr = sdf.format(d);
        }else{
        	currentDateStr = datestr;
        }
        // Splitting on "-" gives year, month, day, so "2020-03-07" sets 2020, 3 and 7; any other
        // shape makes the index or parse step throw.
        String[] datearr = currentDateStr.split("-");
        selectedYear = Integer.parseInt(datearr[0]);
        selectedMonth = Integer.parseInt(datearr[1]);
        selectedDay = Integer.parseInt(datearr[2]);
		
		// 最大的上级
		LinearLayout calendarLayout = createLinearLayout(MATCH_PARENT, MATCH_PARENT, 0, LinearLayout.VERTICAL);
		calendarLayout.setBackgroundColor(Color.parseColor("#CCE8CF"));
		calendarLayout.setPadding(5, 5, 5, 5);
        //标题
        final TextView topMsg = new TextView(context);
        LinearLayout.LayoutParams topMsgLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        topMsg.setLayoutParams(topMsgLayoutParams);
        topMsg.setGravity(Gravity.CENTER);
        topMsg.setBackgroundColor(Color.parseColor("#99B4D1"));
        // Replaced with the shown month each time a card reports changeDate.
        topMsg.setText("2016年8月");
		
		//日历
		LinearLayout dateLayout = createLinearLayout(MATCH_PARENT, MATCH_PARENT, 1000, LinearLayout.VERTICAL);
		
        LinearLayout dateTopLayout = createLinearLayout(MATCH_PARENT, WRAP_CONTENT, 0, LinearLayout.HORIZONTAL);
        //头部周
        for(int i=0;i<WEEKNAMES.length;i++){
            TextView weekName = new TextView(context);
            LinearLayout.LayoutParams weekLayoutParams = new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1000);
            weekName.setLayoutParams(weekLayoutParams);
            weekName.setGravity(Gravity.CENTER);
            weekName.setTextColor(Color.parseColor("#99B4D1"));
            weekName.setText(WEEKNAMES[i]);
            weekName.setTextSize(12);
            
            dateTopLayout.addView(weekName);
        }
        
        //分割线
        View line = new View(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(MATCH_PARENT, 1);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.BLACK);
        
        // 初始化三个日历卡片
        CalendarCard[] views = new CalendarCard[3];
        // Three cards are enough for the pager because it reuses them by position modulo three.
        for (int i = 0; i < views.length; i++) {
            views[i] = new CalendarCard(this, context, new CalendarCard.OnCellClickListener() {
                @Override
                public void clickDate(CustomDate date) {// 点击某天回调
                	setSelectedYear(date.year);
                	setSelectedMonth(date.month);
                	setSelectedDay(date.day);
                    
                    String yearStr = date.year+"";
                    String monthStr = date.month+"";
                    String dayStr = date.day+"";
                    // Adding int 0 to a String concatenates, so month 3 becomes "03"; with
                    // 2020/3/7 the value built below is "20200307".
                    if(monthStr.length() == 1){
                        monthStr = 0 + monthStr;
                    }
                    if(dayStr.length() == 1){
                        dayStr = 0 + dayStr;
                    }
                    
                    String selectedDateStr = yearStr + monthStr + dayStr;
                    if(contentView.isDateNode(contentView.currNodeName)){
                        contentView.setValue(contentView.currNodeName, selectedDateStr);
                    }else if(contentView.isChineseDateNode(contentView.currNodeName)){
                        // Chinese date nodes get the yyyyMMdd string converted by dateTransform
                        // before it is stored.
                        selectedDateStr = contentView.dateTransform(selectedDateStr);
                        contentView.setValue(contentView.currNodeName, selectedDateStr);
                    }
                    
                    contentView.freshPDF();
                	if(dialog != null){
                		dialog.dismiss();
                		dialog = null;
                	}
                }

                @Override
                public void changeDate(CustomDate date) {//滑动改变日期回调
                    topMsg.setText(date.getYear()+"年"+date.month+"月");
                }
            });
        }
        adapter = new CalendarViewAdapter<>(views);
        ViewPager viewPager = new ViewPager(context);
        LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        viewPager.setLayoutParams(viewPagerParams);
        viewPager.setAdapter(adapter);
        // Must run after setAdapter so the pager starts at mCurrentIndex rather than 0.
        viewPager.setCurrentItem(mCurrentIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 跳转页面后调用的方法
                measureDirection(position);
                updateCalendarView(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });  

        dateLayout.addView(dateTopLayout);
        dateLayout.addView(line);
        dateLayout.addView(viewPager);

        //底部用于显示的提示
        Calendar c = Calendar.getInstance();
        int nowYear = c.get(Calendar.YEAR);// 当前日期
        // Calendar.MONTH counts from 0, so 1 is added to show the usual month number.
        int nowMonth = c.get(Calendar.MONTH)+1;
        int nowDay = c.get(Calendar.DAY_OF_MONTH);
        final String nowDate = "今天："+nowYear+"/"+nowMonth+"/"+nowDay;
        TextView bottomMsg = new TextView(context);
        LinearLayout.LayoutParams bottomMsgLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        bottomMsg.setLayoutParams(bottomMsgLayoutParams);
        bottomMsg.setGravity(Gravity.CENTER);
        bottomMsg.setText(nowDate);
        
        calendarLayout.addView(topMsg);
        calendarLayout.addView(dateLayout);
        calendarLayout.addView(bottomMsg);
        return calendarLayout;
	}
	


    /**
     * Compares the new page to the last one: 498 to 499 is RIGHT, 499 to 498 is LEFT, and an equal
     * position keeps the earlier direction; the new position is then stored as the current one.
     */
    private void measureDirection(int position) {

        if (position > mCurrentIndex) {// 向右 
            mDirection = SildeDirection.RIGHT;

        } else if (position < mCurrentIndex) {// 向左 
            mDirection = SildeDirection.LEFT;
        }
        mCurrentIndex = position;

    }

    // 更新日历视图
    private void updateCalendarView(int position) {
        mShowViews = adapter.getAllItems();

        if (mDirection == SildeDirection.RIGHT) {
              mShowViews[position % mShowViews.length].rightSlide();
        } else if (mDirection == SildeDirection.LEFT) {
              mShowViews[position % mShowViews.length].leftSlide();
        }
        mDirection = SildeDirection.NO_SILDE;

    }

	/**
	 * 获取编辑的View
	 */
	public View getEditView(String content, final DJContentView contentView, final int action, final int type) {
		
		// 最大的上级
		LinearLayout editLayout = createLinearLayout(MATCH_PARENT, MATCH_PARENT, 0, LinearLayout.VERTICAL);
		editLayout.setBackgroundColor(Color.parseColor("#CCE8CF"));
		editLayout.setPadding(5, 5, 5, 5);
	
		ScrollView scroll = new ScrollView(context);
		LinearLayout.LayoutParams wordTextScrollParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, 1000);  
		scroll.setLayoutParams(wordTextScrollParams);

		// 输入框
		final EditText wordText = new EditText(context);
		// Plain multi-line text by default; replacing with types 2, 3 or 4 switches to a decimal
		// number keyboard.
		wordText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		if(action == 7 && (type==2 || type ==3 || type==4)){
            wordText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        
        // Fixed at six lines; longer text scrolls inside the field, which itself sits in the
        // ScrollView.
        wordText.setMinLines(6);
        wordText.setMaxLines(6);
		wordText.setGravity(Gravity.TOP);
        wordText.setSingleLine(false);
        wordText.setVerticalScrollBarEnabled (true); 
		LinearLayout.LayoutParams wordTextParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
		wordTextParams.setMargins(0, 0, 0, 5);
		wordText.setLayoutParams(wordTextParams);
        wordText.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// An empty or null content leaves the field blank rather than calling setText.
		if(!TextUtils.isEmpty(content)){
		    wordText.setText(content);
		}
		scroll.addView(wordText);
		
		//按钮-取消、确定
		LinearLayout btnsLayout = createLinearLayout(MATCH_PARENT, WRAP_CONTENT, 0, LinearLayout.HORIZONTAL);
		btnsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		final Button btnCancel = new Button(context);
		LinearLayout.LayoutParams btnCancelParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 100);
		btnCancel.setLayoutParams(btnCancelParams);
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			}
		});
		final Button btnOK = new Button(context);
		LinearLayout.LayoutParams btnOKParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 100);
		btnOK.setLayoutParams(btnOKParams);
		btnOK.setText("确定");
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    String str = wordText.getText().toString().trim();
                // Checked once for all branches; types 2, 3 and 4 write nothing when the text is
                // not numeric, but the PDF is still refreshed and the dialog closed.
                boolean isNum = isNumber(str);
			    if(action == 7){//替换
			        // Type 1 stores the trimmed text through setValueEx with the arguments 2 and
			        // 0; it does not require a number.
			        if(type == 1){
                        contentView.setValueEx(contentView.currNodeName, 2, 0, str);
                    }else if(type == 2 && isNum){
                        contentView.setValue(contentView.currNodeName, str);
                    }else if(type == 3 && isNum){
                        Double val = Double.parseDouble(str);
                        // Math.round rounds half up, so "12.5" is stored as "13" and "12.4" as
                        // "12".
                        int intval = (int) Math.round(val);//四舍五入
                        contentView.setValue(contentView.currNodeName, intval+"");
                    }else if(type == 4 && isNum){
                        String amount = contentView.amountInWord(str);//小写金额转大写
                        contentView.setValue(contentView.currNodeName, amount);
                    }
			    }else if(action == 6){//插入 
			        Date d = new Date();
		            DateFormat f = new SimpleDateFormat("yyyyMMddHHmmss"); 
			        // Node names carry the time to the second, for example Edit followed by a
			        // yyyyMMddHHmmss stamp.
			        String nodename ="Edit"+f.format(d);
			        
                    // Places the note on the current page at the clicked point, with width 49000
                    // minus the click x and height 1000.
                    contentView.insertNote(nodename, 14,contentView.getCurrPage(), contentView.getClickNodeX(), contentView.getClickNodeY(), 49000-contentView.getClickNodeX(), 1000);
                    // Font properties are set before the text, each as a ":PROP:" value, and the
                    // text itself is taken untrimmed, unlike the replace branch.
                    contentView.setValue(nodename, ":PROP:FACENAME:仿宋_GB2312");
                    contentView.setValue(nodename, ":PROP:FONTSIZE:16");
                    contentView.setValue(nodename, ":PROP:FONTBOLD:1");

                    contentView.setValue(nodename, wordText.getText() + "");
			    }
				contentView.freshPDF();
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			}
		});		
		btnsLayout.addView(btnCancel);	
		btnsLayout.addView(btnOK);
		
		editLayout.addView(scroll);
		editLayout.addView(btnsLayout);
		return editLayout;
	}
	/** 
     * 生成线性布局对象
     * @param w 宽
     * @param h 高
     * @param weight 权重
     * @param iOrientation 方向
     */
	private LinearLayout createLinearLayout(int w, int h, int weight, int iOrientation){
	    LinearLayout lay = new LinearLayout(context);
	    
	    // Weight 0 uses the two-argument LayoutParams, so the layout gets no weight at all.
	    if(weight == 0){
	        lay.setLayoutParams(new LinearLayout.LayoutParams(w, h));
	    }else{
	        lay.setLayoutParams(new LinearLayout.LayoutParams(w, h, weight));
	    }
	    
	    lay.setOrientation(iOrientation);
	    return lay;
	}
	
	/**
	 * 获取删除确认的view
	 */
	public View getDelView(final String nodeName, final DJContentView contentView) {
		// 最大的上级
		LinearLayout editLayout = createLinearLayout(MATCH_PARENT, MATCH_PARENT, 0, LinearLayout.VERTICAL);
		editLayout.setBackgroundColor(Color.parseColor("#CCE8CF"));
		editLayout.setPadding(5, 5, 5, 5);

		TextView wordText = new TextView(context);
		wordText.setText("删除选中内容?");
		LinearLayout.LayoutParams wordTextParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
		wordTextParams.setMargins(0, 0, 0, 5);
		wordText.setLayoutParams(wordTextParams);
	
		//按钮-取消、确定
		LinearLayout btnsLayout = createLinearLayout(MATCH_PARENT, WRAP_CONTENT, 0, LinearLayout.HORIZONTAL);
		btnsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		final Button btnCancel = new Button(context);
		LinearLayout.LayoutParams btnCancelParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 100);
		btnCancel.setLayoutParams(btnCancelParams);
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unchecking and refreshing happen only when a dialog is still open, so clicking
				// cancel again has no effect.
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
					contentView.uncheck();//返回时取消点击效果
					contentView.freshPDF();
				}
			}
		});
		final Button btnOK = new Button(context);
		LinearLayout.LayoutParams btnOKParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 100);
		btnOK.setLayoutParams(btnOKParams);
		btnOK.setText("删除");
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            // The dialog is closed before the result is checked, so a failure shows only as a
	            // long toast with the returned code.
	            int delRes = contentView.delNode(nodeName);
	            if(dialog != null){
	                dialog.dismiss();
	                dialog = null;
	            }
	            // Codes 0 and 1 both count as success and trigger freshClearPDF instead of
	            // freshPDF.
	            if(delRes ==1 || delRes ==0){
	                contentView.freshClearPDF();
	            }else{
	                Toast.makeText(context, "删除失败code=" + delRes, Toast.LENGTH_LONG).show();
	            }
			}
		});		
		btnsLayout.addView(btnCancel);	
		btnsLayout.addView(btnOK);
		
		editLayout.addView(wordText);
		editLayout.addView(btnsLayout);
		return editLayout;
	}

	/**
	 * 获取下拉框的view
	 */
	public View getComboxView(final DJContentView contentView, List<String> list, int select) {
	    // 最大的上级
        LinearLayout editLayout = createLinearLayout(MATCH_PARENT, MATCH_PARENT, 0, LinearLayout.VERTICAL);
        editLayout.setBackgroundColor(Color.parseColor("#CCE8CF"));
        editLayout.setPadding(5, 5, 5, 5);
        
	    // Weight 1000 lets the spinner fill the height not taken by the button row.
	    LinearLayout.LayoutParams listInfoParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, 1000);
		final Spinner listInfo = new Spinner(context);
		listInfo.setLayoutParams(listInfoParams);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		listInfo.setAdapter(adapter); 
		listInfo.setSelection(select-1); 
		
		//按钮-取消、确定
		LinearLayout btnsLayout = createLinearLayout(MATCH_PARENT, WRAP_CONTENT, 0, LinearLayout.HORIZONTAL);
		btnsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		final Button btnCancel = new Button(context);
		LinearLayout.LayoutParams btnCancelParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 100);
		btnCancel.setLayoutParams(btnCancelParams);
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			}
		});
		
		final Button btnOK = new Button(context);
		LinearLayout.LayoutParams btnOKParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 100);
		btnOK.setLayoutParams(btnOKParams);
		btnOK.setText("确定");
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = listInfo.getSelectedItemPosition();
                contentView.setComboxIndex(contentView.currNodeName, index+1);
                contentView.freshPDF();

				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			}
		});		
		btnsLayout.addView(btnCancel);	
		btnsLayout.addView(btnOK);
		
		editLayout.addView(listInfo);
		editLayout.addView(btnsLayout);
		return editLayout;
	}	
    /**   
     * 是否为数字   
     * @param str   
     */   
	 private boolean isNumber(String str){   
	     boolean b=false;   
	     if(!"".equals(str)) {
	         char[] num=str.toCharArray();   
	         for(int i=0;i<num.length;i++){   
	             // Character.isDigit also accepts digits from other scripts, not only ASCII 0 to
	             // 9.
	             if(Character.isDigit(num[i]) || num[i] == '.'){   
	                 b=true;   
	             }else{   
	                 // Any other character stops the scan at once with false.
	                 return false;   
	             }   
	         }   
	     }   
	     return b;   
	 }

}
