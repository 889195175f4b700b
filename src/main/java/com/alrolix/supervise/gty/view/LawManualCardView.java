/*
 * Builds a card with a colored title bar (icon and name) above a wrapping container that holds one
 * gray, single-line label for each child of a Handbook, and each label reports clicks to the
 * listener together with its child. Item width comes from mColumnWidth, which only the task
 * scheduled by initItemDimenDelay sets, 30 ms after construction. When the handbook comes through
 * the constructor, that task calls bindingData itself once the width is known. Otherwise the
 * caller binds later, and the item widths follow whatever mColumnWidth holds at that moment.
 */
package com.alrolix.supervise.gty.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrolix.supervise.gty.R;
import com.alrolix.supervise.gty.tree.Handbook;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.view.AutoLineFeedLayout;

import java.util.List;

public class LawManualCardView extends LinearLayout {

	private Context mContext;
	
	/**
	 * Fixed column count used by the width formula. Two columns means one horizontal gap between
	 * them.
	 */
	private final int mManualColumnCount = 2;
	/**
	 * Stays -1 until the delayed task measures the container.
	 */
	private int mColumnWidth = -1;
	private int mManualItemMargin = -1;
	
	private int mIcon;
	private int mColor;
	
	private ImageView iconIv;
	private TextView titleTxt;
	private LinearLayout titleLayout;
	private AutoLineFeedLayout mManualContainer;
	
	/**
	 * Set only by the four-argument constructor. When it is non-null, the delayed task binds it
	 * with mColor and mIcon.
	 */
	private Handbook mHandbook;
	
	private OnManualClickListener listener;
	
	public LawManualCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LawManualCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		// Attaching the inflated layout to this view is what lets initView find its children with
		// findViewById.
		LayoutInflater.from(mContext).inflate(R.layout.law_manual_card_view_layout, this, true);
		initView();
	}

	public LawManualCardView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.law_manual_card_view_layout, this, true);
		initView();
	}
	
	public LawManualCardView(Context context, Handbook handbook, int color, int icon) {
		super(context);
		mContext = context;
		mHandbook = handbook;
		mIcon = icon;
		mColor = color;
		LayoutInflater.from(mContext).inflate(R.layout.law_manual_card_view_layout, this, true);
		initView();
	}

	
	private void initView() {
		mManualContainer =  (AutoLineFeedLayout) findViewById(R.id.law_manual_container);
		titleLayout = (LinearLayout) findViewById(R.id.hbsc_title_layout);
		titleTxt = (TextView) findViewById(R.id.hbsc_title_name);
		titleTxt.setPadding(0, 0, 0, 0);
		iconIv = (ImageView) findViewById(R.id.hbsc_title_icon);
		// Must come after the container is found, because the task is posted on mManualContainer.
		initItemDimenDelay();
		
	}
	
	/**
	 * Sets the title, then appends one label per child. The container is not cleared first, so
	 * each call adds to the labels already there. A null or empty child list leaves only the title
	 * changed.
	 */
	public void bindingData(final Handbook handbook,int color, int icon) {
		List<Handbook> nextLevelChilds = handbook.getChilds();
		titleLayout.setBackgroundColor(color);
		titleTxt.setText(handbook.getWjmc());
		iconIv.setImageResource(icon);
		
		final int pad = DimensionUtils.dip2Px(getContext(), 8);
        
		//子节点
        if (nextLevelChilds != null && nextLevelChilds.size() > 0) {
        	for (int j=0; j < nextLevelChilds.size(); j++) {
        		// Kept final so the click listener passes this exact child.
        		final Handbook nextLeve = nextLevelChilds.get(j);
        		TextView childTitle = new TextView(mContext);//子节点标题
        		childTitle.setText(nextLeve.getWjmc());
        		childTitle.setGravity(Gravity.CENTER);
        		childTitle.setTextColor(mContext.getResources().getColor(R.color.gray));
        		childTitle.setSingleLine();
        		childTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        		childTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.supervise_normal_text_size));
        		// Width is the column width less one fiftieth, so a 300 px column gives 300 - 6 =
        		// 294 px.
        		LinearLayout.LayoutParams childTitleLp = new LinearLayout.LayoutParams(mColumnWidth - (mColumnWidth/50), LayoutParams.WRAP_CONTENT);
        		childTitle.setBackgroundColor(mContext.getResources().getColor(R.color.whitesmoke));
        		childTitle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// With no listener set, taps on items are ignored.
						if(listener!=null){
							listener.onManualClick(v,nextLeve);
						}
					}
				});
        		childTitle.setPadding(pad, pad, pad, pad);
        		childTitle.setLayoutParams(childTitleLp);
        		mManualContainer.addView(childTitle);
        	}
        	
        }
       
		
	}
	
	
	
	private void initItemDimenDelay() {
    	
		// The width is read 30 ms after construction rather than at construction, when the
		// container's measured width is still 0.
		mManualContainer.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mManualItemMargin = DimensionUtils.dip2Px(mContext, 5);
				mManualContainer.setHorizontalMargin(mManualItemMargin);
				mManualContainer.setVerticalMargin(mManualItemMargin);
				int cw = mManualContainer.getMeasuredWidth();
				
				// The left padding is counted twice, standing in for both sides. For example, a
				// 720 px width, a 10 px margin and 16 px padding give (720 - 10 - 32) / 2 = 339
				// px.
				mColumnWidth = (cw - mManualItemMargin * (mManualColumnCount-1) - mManualContainer.getPaddingLeft() * 2) / mManualColumnCount;
				
				// Without a handbook from the constructor, the caller binds one later.
				if (mHandbook != null) {
					bindingData(mHandbook,mColor,mIcon);
				}
				
			}
		}, 30);
		
    }
	
	/**
	 * 手册子节点点击事件
	 * @param listener
	 */
	public void setManualClickListener(OnManualClickListener listener) {
		this.listener = listener;
	}
	
	//手册子节点事件回调
	public interface OnManualClickListener{
		/**
		 * itemView is the tapped label and handbook is the child it was built from.
		 */
		public void onManualClick(View itemView,Handbook handbook);
	}
	
	
}
