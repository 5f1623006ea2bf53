/*
 * Asks the package manager for every activity that answers a MAIN intent in the LAUNCHER category,
 * shows their labels in a list, and starts the package of the tapped row. The labels vector is
 * filled in the same order as apps, so a row's position indexes both.
 */
package com.rallerel.stalkeriptvup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;
import java.util.Vector;

/**
 * The launchable apps of the device by label; a click starts the chosen one.
 */
public class AppInstallListNewActivity extends Activity {
    /**
     * Kept as a field so the click listener can turn a row position back into its ResolveInfo.
     */
    List<ResolveInfo> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);

        final PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        apps = pm.queryIntentActivities(mainIntent, 0);
        Vector<String> labels = new Vector<>();
        for (ResolveInfo app : apps) {
            labels.add(app.loadLabel(pm).toString());
        }

        ListView appList = (ListView) findViewById(R.id.app_list);
        appList.setAdapter(new MobileChannelCustomArrayAdapter(this, labels));
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts the package's own launch intent rather than the resolved activity; the
                // position fits apps because the adapter holds one label per entry.
                startActivity(pm.getLaunchIntentForPackage(apps.get(position).activityInfo.packageName));
            }
        });
    }
}
