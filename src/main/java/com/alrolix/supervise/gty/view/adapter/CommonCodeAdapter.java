/*
 * Exposes a list of CommonCode entries as a DataSource, pairing each entry's content (the shown
 * item) with its code (the stored value) by list position. Subclasses fill codeList in their
 * constructors. The items and values lists are built from it on first use and then cached, so
 * entries added to codeList after that call are not seen. The two list methods translate in either
 * direction and also pass through input that is already in the target form.
 */
package com.alrolix.supervise.gty.view.adapter;

import com.alrolix.supervise.gty.bean.CommonCode;
import com.alrolix.supervise.gty.view.DataSource;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonCodeAdapter implements DataSource {

	protected List<String> items;
	protected List<String> values;
	protected List<CommonCode> codeList = new ArrayList<CommonCode>();

	private List<String> getValues() {
		if (values == null) {
			values = new ArrayList<String>();
			for (int i = 0; i < codeList.size(); i++) {
				values.add(codeList.get(i).getCode());
			}
		}

		return values;
	}

	@Override
	public List<String> getItems() {
		if (items == null) {
			items = new ArrayList<String>();
			for (int i = 0; i < codeList.size(); i++) {
				items.add(codeList.get(i).getContent());
			}
		}
		return items;
	}

	@Override
	public String getItemValue(int position) {

		return getValues().get(position);
	}

	@Override
	public List<String> getItemValues(List<String> items) {
		// An input not found as either content or code is skipped. For null input or no matches
		// the result is null, not an empty list.
		List<String> values = null;
		if (items != null) {
			for (String item : items) {
				String value = null;
				if (getItems().contains(item)) {
					// indexOf returns the first match, so if two entries share the same content
					// text, both map to the first entry's code.
					value = getItemValue(getItems().indexOf(item));
				} else if (getValues().contains(item)) {
					value = item;
				}
				if (value != null) {
					if (values == null) {
						values = new ArrayList<String>();
					}
					values.add(value);
				}
			}
		}

		return values;
	}

	@Override
	public List<String> getItems(List<String> values) {
		List<String> items = null;
		if (values != null) {
			for (String value : values) {
				String item = null;
				if (getValues().contains(value)) {
					item = getItems().get(getValues().indexOf(value));
				} else if (getItems().contains(value)) {
					item = value;
				}

				if (item != null) {
					if (items == null) {
						items = new ArrayList<String>();
					}
					items.add(item);
				}
			}
		}
		return items;
	}

}
