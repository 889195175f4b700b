/*
 * Lets the user pick a polluter from a paged list fetched from the server, then hands the choice
 * back. onCreate wires a search field and an XListView to this activity and, when the network is
 * up, loads the first page through queryPolluterData, which appends each page to the adapter and
 * advances the shared PageCursor. Typing text made only of characters in the U+4E00–U+9FA5 range,
 * or pressing Enter, runs eChanged, which clears the cursor and the list and queries by that name;
 * any other text puts back the list kept in mPolluters. Tapping a row returns the Polluter both as
 * the activity result and as a broadcast, then closes the activity.
 */
package com.alrolix.supervise.gty;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrolix.supervise.gty.bean.Polluter;
import com.alrolix.supervise.gty.net.InvokeParams;
import com.alrolix.supervise.gty.net.ServiceType;
import com.alrolix.supervise.gty.utils.PageCursor;
import com.alrolix.supervise.gty.view.AmbiguousProgress;
import com.google.gson.reflect.TypeToken;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.BeanUtil;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.util.NetworkUtils;
import com.fenrito.android.platform.view.BindableEditText;
import com.fenrito.android.platform.view.UniversalAdapter;
import com.fenrito.android.platform.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class SelectPolluterActivity extends AbsCompatActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, TextWatcher, TextView.OnEditorActionListener {
	/**
	 * Extra key under which onItemClick puts the chosen Polluter, in both the result intent and
	 * the broadcast.
	 */
	public final static String SELECT_POLLUTER_RESULT = "POLLUTER_RESULT";

	private XListView mListView;

	private PageCursor mPageCursor;
	private PolluterListAdapter mListAdapter;

	private LinearLayout mEmptyView;
	private BindableEditText mSearchView;
	private Handler mHandler = new Handler();
	/**
	 * Adapter data as of the last successful page; afterTextChanged puts it back whenever the
	 * search text is not all in the CJK range, including when the field is emptied.
	 */
	List<Polluter> mPolluters = new ArrayList<>();
	/**
	 * Stays true until setEmptyView has built and attached the empty view, so that view is built
	 * only once.
	 */
	private boolean isFirstAdd = true;
	/**
	 * Created on first use by showWaitDialog; dismissWaitDialog expects it to exist already.
	 */
	private Dialog mWaitDialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_selectperson);
		setTitle("污染源查询");
		mPageCursor = new PageCursor();
		mSearchView = findViewAutoConvert(R.id.key_word_ed);
		mSearchView.setImeActionLabel(getString(R.string.search), EditorInfo.IME_ACTION_SEARCH);
		mSearchView.setOnEditorActionListener(this);
		mSearchView.addTextChangedListener(this);
		mListView = findViewAutoConvert(R.id.law_manual_list);
		mListAdapter = new PolluterListAdapter(this, null, R.layout.list_item_polluter);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
		// Load-more starts on and is switched off after any page once the cursor reports no more
		// rows; pull-to-refresh stays off.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		int dh = DimensionUtils.dip2Px(this, 1);
		mListView.setDividerHeight(dh);
		
		// Without a network only an alert is shown and no query runs, so the list stays empty
		// until a search is triggered.
		if(NetworkUtils.isNetworkOpened(this)){
		    queryPolluterData(null);
		}else{
		    new AlertDialog.Builder(this).setTitle("提示").setMessage("网络未连接").setNegativeButton("确定", null).show();
		}
	}
	
	private void showWaitDialog(){
	    if(mWaitDialog==null){
	        mWaitDialog = new AmbiguousProgress(this).setMessage("正在查询人员信息").setStickColor(getResources().getColor(R.color.theme_color)).build(160, 100);
	    }
	    if(!mWaitDialog.isShowing()){
	        mWaitDialog.show();
	    }
	}
	
	private void dismissWaitDialog(){
	    if(mWaitDialog.isShowing()){
            mWaitDialog.dismiss();
        }
	}

	private void queryPolluterData(String name) {
	    // Only names made entirely of characters in U+4E00–U+9FA5 are sent; a name of such
	    // characters followed by a digit, or one with Latin letters, becomes null and the query is
	    // not filtered by name.
	    name = (name != null && !name.matches("[\\u4E00-\\u9FA5]+")) ? null : name;
	    showWaitDialog();
		InvokeParams params = new InvokeParams(ServiceType.QUERY_WRY_LIST_DATA);
		params.addQueryStringParameter("yhid", SystemConfig.getInstance().getLoginedUser().getUserId());
		params.addQueryStringParameter("wrymc", name);
		// Longitude and latitude go as empty strings when no last location is known.
		String jd="";
		String wd="";
		if(SystemConfig.getInstance().getLastLocation()!=null){
			jd=SystemConfig.getInstance().getLastLocation().getLongitude()+"";
			wd=SystemConfig.getInstance().getLastLocation().getLatitude()+"";
		}
		params.addQueryStringParameter("jd", jd);
		params.addQueryStringParameter("wd", wd);
		// The page index comes from the cursor, which reset() and init() keep in step with what
		// has been loaded.
		params.addCurrentPageIndex(mPageCursor.caculateCurPageIndex());
		new HttpTask(this).executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				int code = result.optInt("result");
				JSONArray data = result.optJSONArray("data");
				// Only result code 1 with a data array counts as success; any other response
				// leaves the list and the load-more state as they were.
				if (code == 1 && data != null) {
					mPageCursor.init(result.optInt("total"), data == null ? 0 : data.length());
					List<Polluter> polluters = BeanUtil.convertArrayStr2Entitys(data.toString(),
							new TypeToken<List<Polluter>>() {
							}.getType());
					// An empty page turns load-more off, so further pulls stop requesting.
					if (polluters != null && polluters.size() > 0) {
						mListAdapter.addData(polluters);
						mPageCursor.addLoadedCount(polluters.size());
						mListAdapter.notifyDataSetChanged();
						mPolluters = mListAdapter.getData();
						mListView.setPullLoadEnable(mPageCursor.hasMore());
					} else {
						mListView.setPullLoadEnable(false);
					}
				}
			}
			
			@Override
			public void onFinished() {
			    dismissWaitDialog();
			    if(mListAdapter.isEmpty()){
			        setEmptyView();
			    }
			}
		});
	}

	/**
	 * Builds the empty-state layout, an icon above a message, once and attaches it above the
	 * list's own parent, then registers it with the list each time; it starts GONE and the list
	 * shows it only while the adapter is empty.
	 */
	private void setEmptyView() {
		if (isFirstAdd) {
			isFirstAdd = false;
			mEmptyView = new LinearLayout(this);
			mEmptyView.setVisibility(View.GONE);
			mEmptyView.setId(R.id.select_person_empty_view);
			mEmptyView.setGravity(Gravity.CENTER);
			mEmptyView.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			mParams.gravity = Gravity.CENTER;
			mEmptyView.setLayoutParams(mParams);
			ImageView mImageView = new ImageView(this);
			mImageView.setImageResource(R.drawable.icon_user);
			TextView mTextView = new TextView(this);
			mTextView.setText("没有匹配的结果");
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mTextView.setTextColor(Color.parseColor("#9F9B95"));
			LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mParams2.setMargins(0, DimensionUtils.dip2Px(this, 5), 0, 0);
			mParams2.gravity = Gravity.CENTER_HORIZONTAL;
			mEmptyView.addView(mImageView, mParams2);
			mEmptyView.addView(mTextView, mParams2);
			getParentView((ViewGroup) mListView.getParent()).addView(mEmptyView);
		}
		mListView.setEmptyView(mEmptyView);

	}

	/**
	 * 获取上一级父控件。为空时返回根
	 */
	private ViewGroup getParentView(ViewGroup parent) {
		// Returns the parent's parent when that is a ViewGroup, otherwise the given parent; the
		// recursive call's result is not used, so the returned view is at most one level up.
		ViewGroup tempVg = parent;
		if (parent.getParent() != null && parent.getParent() instanceof ViewGroup) {
			tempVg = (ViewGroup) parent.getParent();
			getParentView(tempVg);
		}
		return tempVg;
	}

	@Override
	public void onRefresh() {
		mPageCursor.reset();
		mListAdapter.clearData();
		mListAdapter.notifyDataSetChanged();
		queryPolluterData(null);
	}

	@Override
	public void onLoadMore() {
	    queryPolluterData(mSearchView.getText().toString());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(SuperviseIntent.ACTION_ON_POLLUTER_SELECTED);
		// The adapter is indexed at one less than the list position passed in.
		intent.putExtra(SELECT_POLLUTER_RESULT, mListAdapter.getItem(position - 1));
		setResult(RESULT_OK, intent);
		// The same intent is also broadcast, so receivers of the selection action get the choice
		// as well as the calling screen.
		sendBroadcast(intent);
		finish();
	}
	
	private void reset(){
	    // The null checks let this run even if the cursor or adapter has not been created.
	    if(mPageCursor != null){
	        mPageCursor.reset();
	    }
	    
	    if(mListAdapter != null){
	        mListAdapter.clearData();
	    }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
	    // An empty string fails this pattern, so clearing the field restores mPolluters instead of
	    // querying.
	    if(s.toString().matches("[\\u4E00-\\u9FA5]+")){
	        // Posting defers the query to the main looper until after the text-change callback
	        // returns.
	        mHandler.post(eChanged);
	    }else{
	        mListAdapter.setData(mPolluters);
	        mListAdapter.notifyDataSetChanged();
	    }
	}

	Runnable eChanged = new Runnable() {

		@Override
		public void run() {
		    String name = mSearchView.getText().toString();
		    // Clears the cursor and the list first so the new name's results start at page one
		    // rather than being appended.
		    reset();
		    queryPolluterData(name);
		    if(mListAdapter.getData() == null || mListAdapter.getData().size() == 0){
		        setEmptyView();
		    }else{
		        mListAdapter.notifyDataSetChanged();  
		    }
		}
	};

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the release of the Enter key starts a search; a null event, as soft-keyboard
		// actions can send, does nothing, and returning true consumes every action.
		if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				mHandler.post(eChanged);
			}
		}
		return true;
	}

	/**
	 * Binds each row's three text views from the Polluter's getters; the data starts null and is
	 * filled through addData and setData.
	 */
	class PolluterListAdapter extends UniversalAdapter<Polluter> {
		public PolluterListAdapter(Context context, List<Polluter> data, int itemLayoutId) {
			super(context, data, itemLayoutId);
		}

		@Override
		public void bindViewsData(int position, View convertView, Polluter itemData) {
			TextView tv_title = findViewAutoConvert(convertView, R.id.tv_title);
			TextView tv_summary = findViewAutoConvert(convertView, R.id.tv_summary);
			TextView distance = findViewAutoConvert(convertView, R.id.distance);
			tv_title.setText(itemData.getWrymc());
			tv_summary.setText(itemData.getWrydz());
			distance.setText(itemData.getDistance());
		}
	}
}
