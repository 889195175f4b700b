/*
 * Draws a form row: a label painted on the canvas by LabelDrawer, a content text view that is
 * editable only for INPUT, and, for CUSTOM, an arrow indicator. A single tap detected through the
 * GestureDetector runs the CustomAction if one is set. Otherwise, when enabled, it hides the
 * keyboard, tints the text and shows a bottom popup chosen by edit type (wheel spinner,
 * multi-check or date/time). The popup is created on first use and writes the confirmed value back
 * into the content. Choice items come from the multiItems attribute, from a common-code tree or
 * region array picked by codeType, or from setItemsData.
 */
package com.alrolix.supervise.gty.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrolix.supervise.gty.R;
import com.alrolix.supervise.gty.bean.CommonCode;
import com.alrolix.supervise.gty.tree.CommonCodeTreeAdapter;
import com.alrolix.supervise.gty.utils.ToolKit;
import com.fenrito.android.platform.util.BitmapUtils;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.util.StringUtils;
import com.fenrito.android.platform.util.tree.TreeBuilder;
import com.fenrito.android.platform.view.LabelDrawer;
import com.fenrito.android.platform.view.wheel.OnWheelChangedListener;
import com.fenrito.android.platform.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优化的编辑框，可实现多种类型输入。在构造完之后可通过setEditType(EditType type)重新设置编辑框的输入类型。
 */
@SuppressLint("ClickableViewAccessibility")
public class PremiumEditText extends LinearLayout implements View.OnKeyListener,
		GestureDetector.OnGestureListener {

	public static interface CustomAction {
		void doAction(TextView txt);
	}

	/** 编辑的类型,只在编辑框后面显示没有指示标志 */
	public static enum EditType {
		/** 普通输入框 */
		INPUT, 
		
		/** 普通下拉框 */
		SPINNER, 
		
		/** 可多选的下拉框 */
		MULTI, 
        
		/** 日期选择框 */
		DATE, 
		
		/** 日期、时间选择框 */
		DATE_TIME,
		
		/** 时间选择框 */
		TIME,

		/** 自定义操作类型，对于这种类型，需要有自定义动作放入 */
		CUSTOM, 
		
		/** 只显示的文字 */
		TEXT
		}

	/**
	 * Stays 7 only for CUSTOM, where the indicator takes weight 1. Every other type sets it to 8.
	 */
	private int contentWeight = 7;// 编辑框的宽度比重
	private int indicatorWeight = 1;// 指示标志的宽度比重
	protected TextView txtContent;// 右侧内容文本
	protected EditType mEditType;
	protected List<String> items = new ArrayList<String>();
	/**
	 * Stays -1 until the wheel scrolls or setSelectIndex is given a real index.
	 */
	private int mSelectIndex = -1; // 右侧内容的选定索引
	/**
	 * Created once by createInputWindow and then reused, so later changes to items or edit type do
	 * not rebuild it.
	 */
	protected InputPopWindow<?> mInputWindow;
	
	@Deprecated
	protected String rootCode; //通用代码
	
	protected String commonCode;	//支持多级代码获取子项
	
	/**
	 * Indexed by the zero-based index that MultiItemCheckWindow reports. Sized to items when the
	 * multi-check window is created.
	 */
	private boolean[] mMultiCheckStatus;
	
	private int mLabelColor = 0xFF666666;
	private Drawable mContentBg=null;
	
	/**
	 * setEnabled stores its flag here without calling super. Only onSingleTapUp reads it.
	 */
	private boolean enable=true;
	
	private CustomAction mCustomAction;
	private float textSize;//字号大小
	private int textColorWhenEdit;//编辑时字体颜色
	 
	protected TreeBuilder<CommonCode> builder = null;
	
	protected CommonCode rootNode;
	
	protected boolean bindValue;//是否绑定值
	
	protected LabelDrawer mLabelDrawer;
	
	private GestureDetector mGestureDetector;
	
	protected CodeType mCodeType;
	
	public PremiumEditText(Context context) {
		super(context);
		mLabelDrawer = new LabelDrawer();
		mGestureDetector = new GestureDetector(getContext(), this);
	}
	
	public PremiumEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PremiumEditText);
		String labelText = ta.getString(R.styleable.PremiumEditText_labelText);
		// Defaults to 15 px. A value of 0 is replaced by the normal text size below.
		float labelTextSize = ta.getDimensionPixelSize(R.styleable.PremiumEditText_labelTextSize, 15);
		int labelWeight = ta.getInteger(R.styleable.PremiumEditText_labelWeight, 30);
		// Used as an ordinal into EditType.values(), so 0 means INPUT.
		int editTypeCode = ta.getInt(R.styleable.PremiumEditText_editType, 0);
		mLabelColor = ta.getColor(R.styleable.PremiumEditText_labelColor, mLabelColor);
		mContentBg=ta.getDrawable(R.styleable.PremiumEditText_contentBackground);
		
		String multiItemsStr = ta.getString(R.styleable.PremiumEditText_multiItems);
		commonCode = ta.getString(R.styleable.PremiumEditText_commonCode);

		//通用代码根节点
		rootCode = ta.getString(R.styleable.PremiumEditText_rootCode);
		//是否绑定值，默认不绑定
		bindValue = ta.getBoolean(R.styleable.PremiumEditText_bindValue, false);
		
		//指定代码类型
		int codeTypeValue = ta.getInt(R.styleable.PremiumEditText_codeType, 0);
		
		boolean isLabelAlignRight = ta.getBoolean(R.styleable.PremiumEditText_labelAlignRight, false);
		
		ta.recycle();
		
		if (labelTextSize == 0) {
			labelTextSize = getResources().getDimensionPixelSize(R.dimen.supervise_normal_text_size);
		}
		
		if (!TextUtils.isEmpty(labelText)) {
			// Appends a full-width colon, but only when a label was given.
			labelText += "\uff1a";
		}
		mLabelDrawer = new LabelDrawer();
		mLabelDrawer.setLabel(labelText);
		mLabelDrawer.setLabelWeight(labelWeight);
		mLabelDrawer.setHorizontalAlignRight(isLabelAlignRight);
		mLabelDrawer.setLabelSize(labelTextSize);
		mCodeType = CodeType.valueOf(codeTypeValue);
		if (!TextUtils.isEmpty(multiItemsStr)) {
			String[] multiItems = multiItemsStr.split(",");
			for (String strItem : multiItems) {
				items.add(strItem);
			}
		}
		
		//指定通用代码,初始化内容数据
		if (!TextUtils.isEmpty(commonCode)) {
			// Runs after mCodeType is set, because initContentByType switches on it. Code items
			// are appended after any multiItems already added.
			initContentByType();
		}
		mGestureDetector = new GestureDetector(getContext(), this);
		// init comes last because inflateContent reads mContentBg, which is set from the
		// attributes above.
		EditType editType = EditType.values()[editTypeCode];
		init(editType);
	}

	public PremiumEditText(Context context, EditType editType) {
		super(context);
		mLabelDrawer = new LabelDrawer();
		mGestureDetector = new GestureDetector(getContext(), this);
		init(editType);
	}

	protected void init(EditType editType) {
		// 初始化edit组合控件
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnKeyListener(this);
		setBackgroundColor(getResources().getColor(R.color.white));
		setGravity(Gravity.CENTER_VERTICAL);
		
		int defaultPadding = DimensionUtils.dip2Px(getContext(), 5);
		// Only sides with zero padding get the 5 dp default. Padding set in XML is kept.
		int leftPadding = getPaddingLeft() == 0 ? defaultPadding : getPaddingLeft();
		int topPadding = getPaddingTop() == 0 ? defaultPadding : getPaddingTop();
		int rightPadding = getPaddingRight() == 0 ? defaultPadding : getPaddingRight();
		int bottomPadding = getPaddingBottom() == 0 ? defaultPadding : getPaddingBottom();
		setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
		
		// The label is drawn starting at the final left padding.
		mLabelDrawer.setLabelPaddingLeft(getPaddingLeft());
		
		this.mEditType = editType;
		textSize=DimensionUtils.getXmlDef(getContext(), R.dimen.supervise_normal_text_size);
		textColorWhenEdit=0xFF87CEEB;
		inflateContent(editType);
		inflateIndicator(editType);
	}

	private void inflateContent(EditType editType) {
		if (editType == EditType.INPUT) { //输入型内容
			// Only INPUT gets an editable field. Every other type shows a TextView and takes input
			// through a popup or custom action.
			this.txtContent = new EditText(getContext());
		} else {
			this.txtContent = new TextView(getContext());
		}
		txtContent.setTextSize(textSize);
		txtContent.setBackgroundColor(Color.TRANSPARENT);
		if(mContentBg!=null){
			txtContent.setBackgroundDrawable(mContentBg);
		}
		LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		if (editType != EditType.CUSTOM) {
			contentWeight = 8;// 当没有自定义动作时，宽度为8
		}
		lp.weight = contentWeight;
		txtContent.setLayoutParams(lp);
		txtContent.setPadding(DimensionUtils.dip2Px(getContext(), 5), DimensionUtils.dip2Px(getContext(), 5), 
				DimensionUtils.dip2Px(getContext(), 5), DimensionUtils.dip2Px(getContext(), 5));
		addView(txtContent);
	}

	private void inflateIndicator(EditType editType) {
		if (editType == EditType.CUSTOM) {
			ImageView imageIndicator = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
			lp.weight = indicatorWeight;
			imageIndicator.setLayoutParams(lp);
			imageIndicator.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Bitmap indicator = BitmapUtils.drawItemNextIndicator(getContext());
			imageIndicator.setImageBitmap(indicator);
			addView(imageIndicator);
		}
		// Setting a click listener makes the view clickable, so super.onTouchEvent accepts the
		// touch stream and the gesture detector receives the up event needed for onSingleTapUp.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	/**
	 * 指定通用代码，初始化内容数据
	 */
	public void initContentByType() {
		
		// Only GGDMZ and XZQHDM load items. Any other code type leaves items and rootNode
		// unchanged.
		switch (this.mCodeType) {
		case GGDMZ:
			//通用代码数据
			CommonCodeTreeAdapter adapter = new CommonCodeTreeAdapter(commonCode);
			builder = new TreeBuilder<CommonCode>(adapter);
			builder.setAutoRecursive(true);
			// Auto-recursive building fills the whole tree now, so createCheckItemsByComnCode
			// skips its own child build.
			builder.buildTree(CommonCode.class);
			rootNode = builder.getTree();
			
			createCheckItemsByComnCode();
			
			break;


		case XZQHDM:
			rootNode = new CommonCode();

			String[] _region = getResources().getStringArray(R.array.region);
			for(int i=0; i<_region.length; i++){
				// Each entry is split at "@": "A1@Name" gives code "A1" and content "Name". An
				// entry without "@" would fail at s[1].
				String[] s = _region[i].split("@");
				CommonCode c = new CommonCode();
				c.setCode(s[0]);
				c.setContent(s[1]);
				rootNode.addChild(c);
				items.add(c.getName());
			}
		break;
		}
		
	}
	
	/**
	 * 根据通用代码树的子节点生成选项
	 */
	public void createCheckItemsByComnCode() {
		
		// Children are built on demand only when the builder is not auto-recursive and rootNode
		// has none yet.
		if(rootNode != null 
				&& !builder.isAutoRecursive() 
				&& rootNode.getChilds() == null){
			builder.buildChildNodes(rootNode);
		}
		
		List<CommonCode> childNodes = rootNode.getChilds();
		
		if (childNodes == null || childNodes.size() <= 0) {
			return;
		}
		
		// Appends to items without clearing, so earlier items stay first.
		for (CommonCode itemNode : childNodes) {
			items.add(itemNode.getName());
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The label takes the content's current text size, so both use the same size. Its measured
		// height then replaces the row's height.
		mLabelDrawer.setLabelSize(txtContent.getPaint().getTextSize());
		int height = mLabelDrawer.measureLabel(this, this.getMeasuredWidth(), this.getMeasuredHeight());
		this.setMeasuredDimension(this.getMeasuredWidth(), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mLabelDrawer.setLableTextColor(mLabelColor);
		mLabelDrawer.drawLabel(canvas);
	}
	
	@Override
	public void setEnabled(boolean enabled){
		enable=enabled;
	}

	/**
	 * Changes only the type used for the next popup and setText. An existing popup and the content
	 * view built by init stay as they are.
	 */
	public void setEditType(EditType type) {
		this.mEditType = type;
	}

	public void setLabelText(String label) {
		this.mLabelDrawer.setLabel(label);
	}

	public void setLabelColor(int color) {
		this.mLabelColor = color;
	}

	public void setItemsData(List<String> itemsData) {
		// Keeps the caller's list itself rather than a copy. It only affects popups created after
		// this call.
		items = itemsData;
	}

	public int getCurrentIndex() {
		return mSelectIndex;
	}

	/**
	 * For a value like "X Y", DATE shows "X" and TIME shows "Y". Other types, or values with no
	 * space, are shown whole.
	 */
	public void setText(String s) {
		// 如果为日期、时期或者时间框时，需截取其时间相应部分的值
		if (txtContent != null) {
			if (s != null) {
				String[] ss = s.split(" ");
				if(mEditType.equals(EditType.DATE) && ss.length>1){
					s=ss[0];
				}else if(mEditType.equals(EditType.TIME) && ss.length>1){
					s=ss[1];
				}
			}
			this.txtContent.setText(s);
		}
	}

	public void showInputWindow() {
		createInputWindow();
		if (mInputWindow != null) {
			// Anchored at the bottom center of the window's root view.
			mInputWindow.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public boolean isInputWindowShowing() {
		return mInputWindow != null && mInputWindow.isShowing();
	}

	public TextView getContentView() {
		return this.txtContent;
	}
	
	public LabelDrawer getLabelDrawer() {
		return mLabelDrawer;
	}

	protected void createInputWindow() {
		if (mInputWindow == null) {
			// INPUT, CUSTOM and TEXT create no popup, and neither does SPINNER with no items, so
			// mInputWindow can stay null. DATE, DATE_TIME and TIME pass 1, 0 and 2.
			switch (mEditType) {
			case SPINNER:
				createWheelSpinner();
				break;
			case MULTI:
				createMultiCheckView();
				break;
			case DATE:
				createDateTimeWindow(1);
				break;
			case DATE_TIME:
				createDateTimeWindow(0);
				break;
			case TIME:
				createDateTimeWindow(2);
				break;
			}
			if (mInputWindow != null) {
				// Mirrors content changes into the text view while the user is still choosing.
				mInputWindow.setOnContentChangeListener(new InputPopWindow.OnContentChangeListener() {
					@Override
					public void onContentChange(String content) {
						txtContent.setText(content);
					}
				});

				mInputWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Restores black after the edit tint applied in onSingleTapUp.
						txtContent.setTextColor(Color.BLACK);
					}
				});

				// A no-op confirm listener is installed only when the type-specific creator set
				// none.
				if (mInputWindow.getConfirmClickListener() == null) {
					mInputWindow.setConfirmClickListener(new InputPopWindow.OnConfirmClickListener() {
						@Override
						public void onConfirmClick(Object content) {
						}

						@Override
						public void clearContent() {

						}
					});
				}
			}
		}
	}

	protected void createWheelSpinner() {
		// 创建spinner
		if (items != null && items.size() > 0) {
			mInputWindow = new WheelSpinner(getContext());
			((WheelSpinner) mInputWindow).setItemsData(items);
			mInputWindow.setConfirmClickListener(new InputPopWindow.OnConfirmClickListener<String>() {

				@Override
				public void onConfirmClick(String text) {
					txtContent.setText(text);
				}

				@Override
				public void clearContent() {
					txtContent.setText("");
				}
			});
			((WheelSpinner)mInputWindow).setOnWheelChangeListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldIndex, int index) {
					// The index follows wheel scrolling, not confirmation.
					mSelectIndex = index;
				}
			});
		}
	}

	protected void createMultiCheckView() {
		mInputWindow = new MultiItemCheckWindow(getContext());
		((MultiItemCheckWindow)mInputWindow).setItemsData(items);
		mMultiCheckStatus = new boolean[items.size()];
		mInputWindow.setConfirmClickListener(new InputPopWindow.OnConfirmClickListener<List<String>>() {

			@Override
			public void onConfirmClick(List<String> content) {
				String joinedItem = StringUtils.joinStringItem(content, ",");
				txtContent.setText(joinedItem);
			}

			@Override
			public void clearContent() {
			
				txtContent.setText("");
			}
		
			
		});
		((MultiItemCheckWindow)mInputWindow).setMultiCheckChangeListener(new MultiItemCheckWindow.MultiCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(int index, boolean isChecked) {
				// The index comes from the checkbox id minus 1.
				mMultiCheckStatus[index] = isChecked;
			}
		});
	}

	protected void createDateTimeWindow(int selectType) {
		// 创建日期时间选择器
		mInputWindow = new DateTimeWheelWindow(getContext(), selectType);
		mInputWindow.setConfirmClickListener(new InputPopWindow.OnConfirmClickListener<String>() {
			@Override
			public void onConfirmClick(String content) {
				txtContent.setText(content);
			}

			@Override
			public void clearContent() {
				txtContent.setText("");
			}
		});
	}

	public void setCustomAction(CustomAction action) {
		this.mCustomAction = action;
	}

	
	/**
	 * 设置选择的索引
	 * 
	 * @param index
	 */
	public void setSelectIndex(int index) {
		// Builds the popup lazily, so the index can be applied before the first tap.
		if (mInputWindow == null) {
			createInputWindow();
		}
		// Only a spinner with items has an index to select.
		if (!(mInputWindow instanceof WheelSpinner)) {
			return;
		}
		((WheelSpinner)mInputWindow).setSelectIndex(index);
		// -1 selects on the wheel but leaves the text and mSelectIndex unchanged. Any other value
		// must lie within items, or items.get throws.
		if (index != -1) {
			this.mSelectIndex = index;
			String content = items.get(index);
			txtContent.setText(content);
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		// The detector sees every event, while super's result decides whether this view keeps
		// receiving the gesture.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// Back closes an open popup and consumes the key. Otherwise the key is passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mInputWindow != null && mInputWindow.isShowing()) {
				mInputWindow.dismiss();
				returnValue = true;
			}
		}
		return returnValue;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A custom action runs even when the view is disabled. The enable flag only guards the
		// popup path.
		if (mCustomAction != null) {
			mCustomAction.doAction(txtContent);
		} else {
			if(enable){
				ToolKit.hideKeyboard(getContext(), PremiumEditText.this);
				txtContent.setTextColor(textColorWhenEdit);
				showInputWindow();
			}
		}
		// Every single tap counts as handled, whichever branch ran.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	public String getText(){
		return txtContent.getText().toString();
	}
}
