/*
 * Builds the login, home and settings activities in turn and checks that each inflated layout
 * contains its key views.
 */
package com.rallerel.stalkeriptvup;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

    /**
     * setup() takes each activity through resume, so a view id missing from a layout shows up as a
     * null lookup.
     */
    @Test
    public void theThreeScreensOpenWithTheirLayouts() {
        Activity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.user_et, R.id.pass_et, R.id.pin_bt, R.id.settings_button, R.id.cardview_load}) {
            assertNotNull(login.findViewById(id));
        }
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int id : new int[]{R.id.tv_layout, R.id.movie_layout, R.id.series_layout, R.id.apps_llayout, R.id.scrollText}) {
            assertNotNull(home.findViewById(id));
        }
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int id : new int[]{R.id.server_list, R.id.mac_text, R.id.server_name}) {
            assertNotNull(settings.findViewById(id));
        }
    }
}
