/*
 * Shows the About screen. The host title is set in onCreate, before any view exists. The about
 * layout is inflated, then onViewCreated fills two text views: one with the app's version name and
 * version code, the other with a bottom label formatted around the company name from resources.
 */
package com.alrolix.supervise.gty.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrolix.supervise.gty.BaseFragment;
import com.alrolix.supervise.gty.FragmentAction;
import com.alrolix.supervise.gty.R;
import com.alrolix.supervise.gty.SuperviseIntent;
import com.fenrito.android.platform.util.AppInfoHelper;

/**
 * 关于界面
 */
@FragmentAction(action = SuperviseIntent.ACTION_ABOUT)
public class AboutFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getFragmentHost().setTitle("关于");
    }
    /**
     * 初始化视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        return inflater.inflate(R.layout.about, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    	this.initViews(view);
    }

    
    private void initViews(View root) {
    	TextView version = this.findViewAutoConvert(root, R.id.txt_version);
    	// The version_name_zh format takes two arguments: the version name first, then the version
    	// code.
    	version.setText(getString(R.string.version_name_zh, AppInfoHelper.getVersionName(getActivity()), AppInfoHelper.getVersionCode(getActivity())));
    	
    	TextView name = this.findViewAutoConvert(root, R.id.txt_name);
    	// The company name is read from its own resource and passed as the format argument of
    	// about_bottom_label.
    	name.setText(getString(R.string.about_bottom_label, getString(R.string.company_name_zh)));
    }
    
}
