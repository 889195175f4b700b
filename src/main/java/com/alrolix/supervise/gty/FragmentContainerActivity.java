/*
 * Hosts BaseFragments chosen by intent action. On first creation it walks FRAGMENTS, reads each
 * class's @FragmentAction, and instantiates and adds to the container every class whose action
 * equals the intent's action. After recreation the framework restores the fragment, and it is
 * looked up by container id instead. Back presses go to the held fragment first.
 */
package com.alrolix.supervise.gty;

import android.os.Bundle;

import com.alrolix.supervise.gty.fragment.DispenseSupervisionFragment;
import com.alrolix.supervise.gty.fragment.InspectSupervisionFragment;
import com.alrolix.supervise.gty.fragment.SuperviseFragment;
import com.alrolix.supervise.gty.settings.AboutFragment;
import com.alrolix.supervise.gty.settings.ChangePasswordFragment;
import com.alrolix.supervise.gty.settings.SettingsFragment;

/**
 * Shows the fragment whose @FragmentAction matches the intent's action; the manifest gives this
 * activity an intent filter for each of them.
 */
public class FragmentContainerActivity extends AbsCompatActivity {

    private static final Class<?>[] FRAGMENTS = {SuperviseFragment.class, InspectSupervisionFragment.class,
            DispenseSupervisionFragment.class, StatisticFragment.class, SettingsFragment.class, AboutFragment.class,
            ChangePasswordFragment.class, ImageBrowserFragment.class, ImageShowFragment.class};

    private BaseFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The fragment manager re-adds the saved fragment by itself on recreation, so adding a
            // new one here would put a second copy in the container.
            mFragment = (BaseFragment) getFragmentManager().findFragmentById(getContainerId());
            return;
        }
        for (Class<?> fragmentClass : FRAGMENTS) {
            if (fragmentClass.getAnnotation(FragmentAction.class).action().equals(getIntent().getAction())) {
                try {
                    mFragment = (BaseFragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    // A reflection failure becomes an unchecked exception, so onCreate fails
                    // instead of showing an empty screen.
                    throw new IllegalStateException(e);
                }
                getFragmentManager().beginTransaction().add(getContainerId(), mFragment).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When no action matched, mFragment stays null and Back goes straight to the activity.
        if (mFragment == null || !mFragment.onBackPress()) {
            super.onBackPressed();
        }
    }
}
