package com.fenrito.android.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a header row (so list position 1 is the first item) and a "load more" footer that
 * asks the listener for the next page.
 */
public class XListView extends ListView {

    private final TextView mFooterView;
    private IXListViewListener mListener;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHeaderView(new View(context), null, false);
        mFooterView = new TextView(context);
        mFooterView.setText("加载更多");
        mFooterView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterView.setPadding(padding, padding, padding, padding);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLoadMore();
                }
            }
        });
        addFooterView(mFooterView, null, false);
    }

    public void setPullLoadEnable(boolean enable) {
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Pull to refresh is not offered; onRefresh is only called by the owner.
     */
    public void setPullRefreshEnable(boolean enable) {
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
