/*
 * Shows an about screen whose version field holds the installed package's version name with a "v"
 * prefix, read through the package manager; if the lookup throws, the field is left empty.
 */
package com.velravik.video.activities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.velravik.video.R;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;

public class AboutUsActivity extends BaseToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitlebar();
        TextView textView = (TextView) findViewById(R.id.version);
        textView.setText(getVersion(this));
    }

    @Override
    public void setHeaderView() {
        //There is no Header View;
    }

    // 取当前程序版本号
    public String getVersion(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // For a version name of "1.2.0" this gives "v1.2.0".
            versionName = "v" + pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as the package not being found, yields the empty string instead
            // of a partial value.
            return "";
        }
        return versionName;
    }
}
