/*
 * Builds a single-choice DataSource from the top-level children of the type "08" code tree. A
 * failure while building is caught and printed, so construction always completes, but codeList may
 * then be empty and every lookup finds nothing.
 */
package com.alrolix.supervise.gty.view.adapter;

import com.alrolix.supervise.gty.bean.CommonCode;
import com.alrolix.supervise.gty.tree.CommonCodeTreeAdapter;
import com.fenrito.android.platform.util.tree.TreeBuilder;

import java.util.List;

/**
 * <p>断面分类常用代码</p>
 *
 */

public class SectionCategory extends CommonCodeAdapter {
	public SectionCategory() {
		try {
			CommonCodeTreeAdapter adapter = new CommonCodeTreeAdapter("08");
			TreeBuilder<CommonCode> builder = new TreeBuilder<CommonCode>(adapter);
			builder.setAutoRecursive(true);
			builder.buildTree(CommonCode.class);

			List<CommonCode> codes = builder.getTree().getChilds();
			// A null or empty result is skipped, which keeps codeList empty.
			if (codes != null && codes.size() > 0) {
				this.codeList.addAll(codes);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean singleChoice() {
		return true;
	}
}
