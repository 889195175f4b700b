/*
 * Main menu screen: onClick maps a view id to an implicit intent with one of the SuperviseIntent
 * actions, which FragmentContainerActivity's fragments also declare, so the manifest's intent
 * filters choose the screen. Ids not listed do nothing.
 */
package com.alrolix.supervise.gty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The main screen after login: starts on-site inspection, statistics and settings.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_supervise) {
            startActivity(new Intent(SuperviseIntent.ACTION_SUPERVISE));
        } else if (id == R.id.btn_statistic) {
            startActivity(new Intent(SuperviseIntent.ACTION_STATISTIC));
        } else if (id == R.id.btn_settings) {
            startActivity(new Intent(SuperviseIntent.ACTION_SETTINGS));
        }
    }
}
