/*
 * Turns an XML string into Android view trees: a SAX parse creates a view for each element, nests
 * it under the view of its enclosing element, and adds each finished root to the list that
 * buildViewsFromXml returns. XmlHandler carries the nesting state between startElement and
 * endElement, and uses the context and custom-view callback that the outer class hands it.
 * Built-in element names map to stock widgets, and any other name goes to OnBuildCustomView when
 * one is set. Only elements whose qualified name is Item get a size and text, applied at their end
 * tag. Further helpers build sized widgets with layout params that match the current parent.
 */
package com.fenlerix.android.appframework.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenlerix.android.appframework.utils.DensityUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>
 * 构建表单UI
 * </p>
 */
public class FormBuilder {
	/**
	 * Set by each buildViewsFromXml call and read by the handler whenever it constructs a widget.
	 */
	private Context mContext;
	/**
	 * Each root gets added here when its end tag closes. The list is created once and never
	 * cleared, so a second call appends to the same list it returned before.
	 */
	private List<View> mViews = new ArrayList<View>();
	/**
	 * Copied into the handler at the start of each parse, so a later change only affects later
	 * parses.
	 */
	private OnBuildCustomView mOnBuildCustomView;

	/**
	 * 设置自定义元素的视图构建回调，在buildViewsFromXml之前调用
	 */
	public void setOnBuildCustomView(OnBuildCustomView onBuildCustomView) {
		this.mOnBuildCustomView = onBuildCustomView;
	}

	/**
	 * Returns the shared root list. If parsing throws, the roots completed before the failure are
	 * still in it.
	 */
	public List<View> buildViewsFromXml(Context context, String xmlContent) {
		
		this.mContext = context;
		// 创建工厂类实例
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 元素名作为视图类型从localName读取
		factory.setNamespaceAware(true);
		// 创建处理器类
		XmlHandler handler = new XmlHandler();
		handler.setOnBuildCustomView(mOnBuildCustomView);
		// 获取SAX解析器实例
		try {
			// 创建解析器
			XMLReader reader = factory.newSAXParser().getXMLReader();
			// 将处理器类与解析器关联起来
			reader.setContentHandler(handler);
			// 不解析外部实体
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// An empty source, rather than null, makes the parser read an empty entity
					// instead of opening the systemId.
					return new InputSource(new StringReader(""));
				}
			});
			// 解析XML字符串
			reader.parse(new InputSource(new StringReader(xmlContent)));

		} catch (Exception e) {
			// Parser errors and runtime exceptions from the handler all land here, for example a
			// non-numeric width.
			e.printStackTrace();
		}
		return mViews;
	}

	/**
	 * Builds the tree by tracking the current view. For TableLayout > TableRow > TextView, each
	 * start nests under the previously started view. Each end moves view to its parent, so closing
	 * TableRow leaves TableLayout current. A sibling that starts after an end tag reuses the
	 * parent endElement set.
	 */
	class XmlHandler extends DefaultHandler {

		/**
		 * Root of the tree being built; reset to null once it closes.
		 */
		private ViewGroup totalView; // 最外层的ViewGroup
		private ViewGroup parentView; // 临时记录父View
		private View view; // 临时保存新建的View
		private View previousView; // 临时记录上一个View

		private int id;
		private String text;
		private int width;
		private int height;

		private int ischageLine;
		private int chageParentID;
		private OnBuildCustomView mOnBuildCustomView;

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}

		public void setOnBuildCustomView(OnBuildCustomView onBuildCustomView) {
			this.mOnBuildCustomView = onBuildCustomView;
		}

		@Override
		public void startElement(String uri, String localName,
				String qName, Attributes attributes) throws SAXException {

			String type = localName;
			// True only when the previous event was a start tag, so the view just started becomes
			// the container; after an end tag, parentView already holds the right container.
			if (previousAssignToParent) {
				parentView = (ViewGroup) previousView;
			}
			// 获取属性值
			System.out.println("type-->" + type);
			// 未知类型且无自定义回调时不沿用上一个视图
			view = null;
			if (type.equals("TextView")) {
				view = new TextView(mContext);
			} else if (type.equals("EditText")) {
				view = new EditText(mContext);
			} else if (type.equals("Button")) {
				view = new Button(mContext);
			} else if (type.equals("TableLayout")) {
				view = new TableLayout(mContext);
			} else if (type.equals("TableRow")) {
				view = new TableRow(mContext);
			} else if (type.equals("Spinner")) {
				view = new Spinner(mContext);
			} else if (type.equals("CheckBox")) {
				view = new CheckBox(mContext);
			} else if (type.equals("RadioButton")) {
				view = new RadioButton(mContext);
			} else if (type.equals("RadioGroup")) {
				view = new RadioGroup(mContext);
			} else if (type.equalsIgnoreCase("splitLine")) {
				view = new View(mContext);
				// 分割线高1像素，随后与其他视图一样加入父视图
				view.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
			} else if (mOnBuildCustomView != null) {
				view = mOnBuildCustomView.buildView(uri, localName, qName,
						attributes);
			}
			// width and height are not reset per element, so an element without the attribute
			// inherits the last value parsed. They are raw pixel ints, e.g. -1 is MATCH_PARENT.
			String widthStr = attributes.getValue("width");
			if (widthStr != null) {
				width = Integer.parseInt(widthStr);
			}
			System.out.println("width-->" + widthStr);
			String heightStr = attributes.getValue("height");
			if (heightStr != null) {
				height = Integer.parseInt(heightStr);
			}
			System.out.println("height-->" + height);
			// Unlike width and height, text is read fresh for every element and is null when
			// absent.
			text = attributes.getValue("text");
			System.out.println("text-->" + text);
			// The first element becomes the root and must map to a ViewGroup for the cast to
			// succeed.
			if (totalView == null) {
				totalView = (ViewGroup) view;
			} else {
				parentView.addView(view);
			}
			// Tells the next startElement to nest under this view.
			previousAssignToParent = true;
			previousView = view;
		}

		/**
		 * Starts true so the first element takes the null previousView as its parent, which the
		 * root branch never reads.
		 */
		boolean previousAssignToParent = true;

		@Override
		public void endElement(String uri, String localName,
				String qName) throws SAXException {
			previousAssignToParent = false;
			View closedView = view;
			// Climbs from the closed view to its container, which becomes the current view for the
			// next end tag.
			parentView = (ViewGroup) view.getParent();
			view = parentView;
			// No parent means the root itself just closed, so it is published and the slot cleared
			// for any following top-level element.
			if (parentView == null) {
				parentView = totalView;
				mViews.add(totalView);
				totalView = null;
			}

			// Only elements named Item get LinearLayout params from the last width and height, and
			// the text attribute, on the view this end tag closes. EditText and Button are both
			// TextView subclasses, so the first branch handles them.
			if (qName.equalsIgnoreCase("Item")) {
				// An Item element matches none of the built-in names, so its view comes from the
				// custom callback.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						width, height);
				closedView.setLayoutParams(params);
				if (closedView instanceof TextView) {
					TextView t = (TextView) closedView;
					t.setText(text);
				} else if (closedView instanceof EditText) {
					EditText t = (EditText) closedView;
					t.setText(text);
				} else if (closedView instanceof Button) {
					Button t = (Button) closedView;
					t.setText(text);
				}
			}
		}

		/**
		 * Element text content is ignored; only the text attribute sets a label.
		 */
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {

		}

		/**
		 * 获取视图尺寸
		 * 
		 * @param attributes
		 * @param sizeKey
		 * @return
		 */
		@SuppressWarnings("unused")
		private int getViewSize(Attributes attributes, String sizeKey) {
			// Returns 0 when the attribute is missing, so an explicit "0" cannot be told apart
			// from absence. Keywords map to the LayoutParams constants, and plain numbers pass
			// through DensityUtil.dip2px.
			String sizeStr = attributes.getValue(sizeKey);
			int size = 0;
			if (sizeStr != null) {
				if (sizeStr.equalsIgnoreCase("fill_parent")
						|| sizeStr.equalsIgnoreCase("match_parent")) {
					size = ViewGroup.LayoutParams.MATCH_PARENT;
				} else if (sizeStr.equalsIgnoreCase("wrap_content")) {
					size = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					size = Integer.parseInt(sizeStr);
					size = DensityUtil.dip2px(mContext, size);
				}
			}
			return size;
		}

		/**
		 * 创建视图
		 * 
		 * @param type
		 * @param attributes
		 * @return
		 */
		@SuppressWarnings("unused")
		private View crateView(String type, Attributes attributes) {
			View view = null;
			// layout_width takes precedence; width is read only when layout_width is missing or
			// comes out as 0.
			int viewWidth = getViewSize(attributes, "layout_width");
			if (viewWidth == 0) {
				getViewSize(attributes, "width");
			}
			int viewHeight = getViewSize(attributes, "layout_height");
			if (viewHeight == 0) {
				getViewSize(attributes, "height");
			}
			return view;
		}

		/**
		 * TableLayout and TableRow extend LinearLayout, so they must be tested first. A RadioGroup
		 * parent falls through to LinearLayout params, and an unmatched or null parent yields
		 * null.
		 */
		ViewGroup.LayoutParams buildLayoutParams(int w, int h) {
			ViewGroup.LayoutParams lp = null;
			if (parentView instanceof TableLayout) {
				lp = new TableLayout.LayoutParams(w, h);
			} else if (parentView instanceof TableRow) {
				lp = new TableRow.LayoutParams(w, h);
			} else if (parentView instanceof LinearLayout) {
				lp = new LinearLayout.LayoutParams(w, h);
			} else if (parentView instanceof RelativeLayout) {
				lp = new RelativeLayout.LayoutParams(w, h);
			} else if (parentView instanceof FrameLayout) {
				lp = new FrameLayout.LayoutParams(w, h);
			}
			return lp;
		}

		TextView buildTextView(Attributes attributes, int w, int h) {
			TextView tv = new TextView(mContext);
			String weight = attributes.getValue("weight");
			ViewGroup.LayoutParams ll = buildLayoutParams(w, h);

			if (weight != null) {
				// The cast holds for any parent from LinearLayout down, since the table param
				// classes extend LinearLayout.LayoutParams.
				int wei = Integer.parseInt(weight);
				((LinearLayout.LayoutParams) ll).weight = wei;
			}

			String text = attributes.getValue("text");
			if (text != null) {
				tv.setText(text);
			}

			String gravityStr = attributes.getValue("gravity");
			if (gravityStr != null) {
				int gravity = Integer.parseInt(gravityStr);
				tv.setGravity(gravity);
			}

			// The same gravity attribute feeds both content gravity and layout gravity, so "17"
			// (Gravity.CENTER) centres the text and the view alike.
			String layoutGravityStr = attributes.getValue("gravity");
			if (layoutGravityStr != null) {
				int layoutGravity = Integer.parseInt(layoutGravityStr);
				if (ll instanceof LinearLayout.LayoutParams) {
					((LinearLayout.LayoutParams) ll).gravity = layoutGravity;
				} else if (ll instanceof FrameLayout.LayoutParams) {
					((FrameLayout.LayoutParams) ll).gravity = layoutGravity;
				}
			}

			tv.setLayoutParams(ll);

			return tv;
		}

		Button buildButton(Attributes attributes, int w, int h) {
			Button btn = new Button(mContext);
			String weight = attributes.getValue("weight");
			ViewGroup.LayoutParams ll = buildLayoutParams(w, h);

			if (weight != null) {
				int wei = Integer.parseInt(weight);
				((LinearLayout.LayoutParams) ll).weight = wei;
			}

			String text = attributes.getValue("text");
			if (text != null) {
				btn.setText(text);
			}

			String drawableTopStr = attributes.getValue("drawableTop");
			// A missing attribute gives 0 (getIdentifier throws on a null name), and 0 means no
			// drawable on that side.
			int drawableTop = drawableTopStr == null ? 0 : mContext.getResources().getIdentifier(drawableTopStr, "drawable", mContext.getPackageName());
			String drawableBottomStr = attributes.getValue("drawableBottom");
			int drawableBottom = drawableBottomStr == null ? 0 : mContext.getResources().getIdentifier(
					drawableBottomStr, "drawable", mContext.getPackageName());
			String drawableLeftStr = attributes.getValue("drawableLeft");
			int drawableLeft = drawableLeftStr == null ? 0 : mContext.getResources().getIdentifier(drawableLeftStr, "drawable", mContext.getPackageName());
			String drawableRightStr = attributes.getValue("drawableRight");
			int drawableRight = drawableRightStr == null ? 0 : mContext.getResources().getIdentifier(
					drawableRightStr, "drawable", mContext.getPackageName());

			btn.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,
					drawableTop, drawableRight, drawableBottom);

			// A name with no matching drawable resolves to 0, which clears the background.
			String bgResImage = attributes.getValue("bgResImage");
			if (bgResImage != null) {
				btn.setBackgroundResource(mContext.getResources()
						.getIdentifier(bgResImage, "drawable", mContext.getPackageName()));
			}

			// Parsed as a signed decimal int, e.g. "-16777216" for opaque black. Coming after
			// bgResImage, it replaces any image background.
			String bgColor = attributes.getValue("bgColor");
			if (bgColor != null) {
				btn.setBackgroundColor(Integer.parseInt(bgColor));
			}				

			String gravityStr = attributes.getValue("gravity");
			if (gravityStr != null) {
				int gravity = Integer.parseInt(gravityStr);
				btn.setGravity(gravity);
			}

			String layoutGravityStr = attributes.getValue("gravity");
			if (layoutGravityStr != null) {
				int layoutGravity = Integer.parseInt(layoutGravityStr);
				if (ll instanceof LinearLayout.LayoutParams) {
					((LinearLayout.LayoutParams) ll).gravity = layoutGravity;
				} else if (ll instanceof FrameLayout.LayoutParams) {
					((FrameLayout.LayoutParams) ll).gravity = layoutGravity;
				}
			}

			btn.setLayoutParams(ll);
			return btn;
		}

		/**
		 * Ignores its attributes and sizes and returns a bare EditText.
		 */
		EditText buildEditText(Attributes attributes, int w, int h) {
			EditText et = new EditText(mContext);

			return et;
		}
	}

	/**
	 * Gets the raw SAX arguments for any non-built-in element; the view it returns is nested and
	 * added like the stock widgets.
	 */
	public interface OnBuildCustomView {
		View buildView(String uri, String localName,
				String qName, Attributes attributes);
	}
}
