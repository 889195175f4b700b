/*
 * Shows one record picked by the "XH" intent extra. onCreate inflates activity_detail into the
 * container and shows two optional fields when boolean resources ask for them. It then posts a
 * GET_XCJC_DETAIL request. When the response has result "1", its null-like values are blanked, the
 * data is bound into the views with CustomViewBinder, two inspection views are hidden when SFFXWT
 * is "0", and the FJXX entries become a row of image thumbnails. Errors are only printed.
 */
package com.alrolix.supervise.gty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alrolix.supervise.gty.net.InvokeParams;
import com.alrolix.supervise.gty.net.ServiceType;
import com.alrolix.supervise.gty.utils.ImageHelper;
import com.alrolix.supervise.gty.view.PhotoView;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.android.platform.view.CustomViewBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailActivity extends AbsCompatActivity {
	/**
	 * Built over the detail root before loadDetail runs, so the response callback can bind into
	 * it.
	 */
	private CustomViewBinder mViewBinder;
	private LinearLayout attachments;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("详细信息");

		inflateContentView(R.layout.activity_detail);
		View rootView = findViewById(R.id.container);

		// These resources can only make the fields visible; nothing here hides them.
		if(getResources().getBoolean(R.bool.detail_activity_wrybh_visible)) {
			rootView.findViewById(R.id.wrybh).setVisibility(View.VISIBLE);
		}
		if(getResources().getBoolean(R.bool.detail_activity_tyshxydm_visible)) {
			rootView.findViewById(R.id.tyshxydm).setVisibility(View.VISIBLE);
		}
		attachments= findViewAutoConvert(R.id.attachments);

		mViewBinder = new CustomViewBinder(rootView);
		loadDetail();
	}


	private void loadDetail() {
		// A missing extra gives null, which is still added as the query value.
		String xh = getIntent().getStringExtra("XH");
		InvokeParams params = new InvokeParams(ServiceType.GET_XCJC_DETAIL);
		params.addQueryStringParameter("xh", xh);
		HttpTask task = new HttpTask(DetailActivity.this,"正在加载详情...");

		task.executePost(params, true, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject response) {
				// Any other result value leaves the screen unbound, with no message.
				if ("1".equals(response.optString("result"))) {
					final JSONObject detailJson = response.optJSONObject("data");

					// Keys are collected first and rewritten after the loop, so the object is not
					// changed while its key iterator is in use.
					Iterator<String> keys = detailJson.keys();
					List<String> resetKeys = new ArrayList<>();
					while(keys.hasNext()) {
						String k = keys.next();
						String v = detailJson.optString(k, "");
						// A JSON null reads back as the text "null", so {"A":null,"B":"x"} ends
						// with A set to "" and B kept.
						if( TextUtils.isEmpty(v) || "null".equalsIgnoreCase(v) ){
							resetKeys.add(k);
						}
					}

					for(String k : resetKeys) {
						JsonUtils.put(detailJson, k, "");
					}

					mViewBinder.recursiveBindData(detailJson, false);

					// Any other value, including an absent key, keeps both views visible.
					if ("0".equals(detailJson.optString("SFFXWT"))) {
						findViewById(R.id.inspect_illegal_type).setVisibility(View.GONE);
						findViewById(R.id.inspect_solution).setVisibility(View.GONE);
					}
					// A missing FJXX array arrives as null, which attach treats as having no
					// attachments.
					attach(detailJson.optJSONArray("FJXX"));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
			}
		});
	}

	private void attach(JSONArray array){
		// Clearing first keeps a repeated call from stacking old thumbnails.
		attachments.removeAllViews();
		if(array== null || array.length() == 0){
			return;
		}

		// Each thumbnail is a 100 dip square, so a density of 3.0 makes it about 300 px a side.
		int px100 = DimensionUtils.dip2Px(this,100);

		for( int i = 0; i< array.length(); i++){
			PhotoView view = new PhotoView(DetailActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px100,px100);
			attachments.addView(view,params);
			// Each element is expected to be an object with a LINK string; only spaces are
			// encoded, turned into %20.
			ImageHelper.load(view, array.optJSONObject(i).optString("LINK").replace(" ","%20") );
		}
		attachments.invalidate();
	}

}
