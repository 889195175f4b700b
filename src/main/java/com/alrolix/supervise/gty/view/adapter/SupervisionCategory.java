/*
 * Builds a single-choice DataSource from the type "07" code tree, copying its top-level children
 * into codeList. Any exception during building is printed and not rethrown, so the adapter can end
 * up with no entries.
 */
package com.alrolix.supervise.gty.view.adapter;

import com.alrolix.supervise.gty.bean.CommonCode;
import com.alrolix.supervise.gty.tree.CommonCodeTreeAdapter;
import com.fenrito.android.platform.util.tree.TreeBuilder;

import java.util.List;

public class SupervisionCategory extends CommonCodeAdapter {

	public SupervisionCategory() {
		try {
			CommonCodeTreeAdapter adapter = new CommonCodeTreeAdapter("07");
			TreeBuilder<CommonCode> builder = new TreeBuilder<CommonCode>(adapter);
			builder.setAutoRecursive(true);
			builder.buildTree(CommonCode.class);

			List<CommonCode> codes = builder.getTree().getChilds();
			// This guard avoids a NullPointerException when the tree has no children.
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
