/*
 * Shows a list of strings as checkboxes inside a scrolling, wrapping layout, held in an
 * InputPopWindow, whose content is the list of checked labels. Each checkbox change sends the
 * comma-joined checked labels to the content-change listener and the box's zero-based index to the
 * multi-check listener. Child views must stay in item order, because both getContent and the index
 * callback rely on child i being item i.
 */
package com.alrolix.supervise.gty.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import com.fenrito.android.platform.util.StringUtils;
import com.fenrito.android.platform.view.AutoLineFeedLayout;

import java.util.ArrayList;
import java.util.List;

public class MultiItemCheckWindow extends InputPopWindow<List<String>> implements CompoundButton.OnCheckedChangeListener {

	private AutoLineFeedLayout mItemParent;
	private List<String> mItemsData;
	
	/**
	 * Mirrors the checkbox states. It is reset to null when items are replaced and refilled by
	 * getContent.
	 */
	boolean[] checkStatus = null;
	
	MultiCheckedChangeListener mMultiCheckChangeListener;
	

	public MultiItemCheckWindow(Context context) {
		super(context);
		// Builds mItemParent here, so setItemsData can be called right after construction.
		addInflateView(onCreateInflateView());
	}
	
	@Override
	public View onCreateInflateView() {
		ScrollView sv = new ScrollView(getContext());
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		sv.setLayoutParams(lp);
		mItemParent = new AutoLineFeedLayout(getContext());
		sv.addView(mItemParent);
		return sv;
	}
	
	/**
	 * Replaces the checkboxes with one per item, so child i matches item i.
	 */
	public void setItemsData(List<String> itemsData) {
		if (mItemsData == null) {
			mItemsData = new ArrayList<String>();
		}
		mItemsData.clear();
		// Copies the items into the window's own list, so later changes to the caller's list do
		// not affect it.
		mItemsData.addAll(itemsData);
		mItemParent.removeAllViews();
		checkStatus = null;
		
		int index = 0;
		for (String item : mItemsData) {
			CheckBox box = new CheckBox(getContext());
			// Ids start at 1, and onCheckedChanged subtracts 1 to get the index back: the third
			// box gets id 3 and reports index 2.
			box.setId(index+1);
			box.setText(item);
			box.setOnCheckedChangeListener(this);
			mItemParent.addView(box);
			index++;
		}
		
	}

	@Override
	public List<String> getContent() {
		// checkStatus is sized on the first call after the items are set.
		if (checkStatus == null) {
			checkStatus = new boolean[mItemsData.size()];
		}
		List<String> checkItems = new ArrayList<String>();
		for (int i=0; i < mItemsData.size(); i++) {
			// Assumes children are exactly the boxes added by setItemsData, in the same order.
			CheckBox box = (CheckBox) mItemParent.getChildAt(i);
			checkStatus[i] = box.isChecked();
			if (box.isChecked()) {
				checkItems.add(box.getText().toString());
			}
		}
		return checkItems;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (this.mContentChangeListener != null) {
			// getContent runs on every toggle, so the listener always receives the full current
			// selection, not just the changed box.
			String content = StringUtils.joinStringItem(getContent(), ",");
			this.mContentChangeListener.onContentChange(content);
		}
		if (null != this.mMultiCheckChangeListener) {
			this.mMultiCheckChangeListener.onCheckedChanged(button.getId() -1 , isChecked);
		}
	}
	
	public void setMultiCheckChangeListener(MultiCheckedChangeListener listener) {
		this.mMultiCheckChangeListener = listener;
	}
	
	public static interface MultiCheckedChangeListener {
		void onCheckedChanged(int index, boolean isChecked);
	}

}
