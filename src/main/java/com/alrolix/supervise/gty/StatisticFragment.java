/*
 * Shows server-rendered statistics in a WebView. onViewCreated sets up the WebView with JavaScript
 * and a ProgressWebClient, then calls loadStatistic, which GETs the page for the logged-in user's
 * id and loads the returned HTML. The refresh item in the options menu changes the client's tip
 * message and loads again, so it relies on onViewCreated having already set mWebClient.
 */
package com.alrolix.supervise.gty;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alrolix.supervise.gty.login.LoginUser;
import com.alrolix.supervise.gty.net.InvokeParams;
import com.alrolix.supervise.gty.net.ServiceType;
import com.alrolix.supervise.gty.web.ProgressWebClient;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;

@FragmentAction(action=SuperviseIntent.ACTION_STATISTIC)
public class StatisticFragment extends BaseFragment {

	/**
	 * Id that links the item added in onCreateOptionsMenu to the check in onOptionsItemSelected.
	 */
	private final int MENU_ID_REFRESH = 31;
	private WebView mGridMapView = null;
	private ProgressWebClient mWebClient = null;

	public StatisticFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFragmentHost().setTitle("统计");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(Menu.NONE, MENU_ID_REFRESH, Menu.NONE, "刷新");
		menu.findItem(MENU_ID_REFRESH).setIcon(R.drawable.menu_icon_refresh)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		if (item.getItemId() == MENU_ID_REFRESH) {
			mWebClient.setTipMsg("正在刷新");
			loadStatistic();
			ret = true;
		} else {
			// Other items fall through to the default handling, whose return value is passed on.
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_grid_map, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		mGridMapView = findViewAutoConvert(view, R.id.grid_map_view);
		mGridMapView.getSettings().setJavaScriptEnabled(true);
		mWebClient = new ProgressWebClient("正在加载统计数据");
		mGridMapView.setWebViewClient(mWebClient);
		mGridMapView.setWebChromeClient(new WebChromeClient());
		loadStatistic();
	}

	private void loadStatistic() {
		LoginUser lu = SystemConfig.getInstance().getLoginedUser();
		InvokeParams params = new InvokeParams(ServiceType.DATA_STATISTICS);
		params.addQueryStringParameter("yhid", lu.getUserId());
		new HttpTask(getActivity(),"正在加载页面...").executeGet(params, true, new ResponseProcessor<String>() {
			@Override
			public void onSuccessTyped(String result) {
				// The base URL is the service URL with every occurrence of /invoke removed, so a
				// URL ending in .../svc/invoke becomes .../svc, and relative links in the HTML
				// resolve against that path.
				mGridMapView.loadDataWithBaseURL(SystemConfig.getInstance().getServiceUrl().replace("/invoke", ""),
						result, "text/html", "utf-8", null);
			}
		});
	}
}
