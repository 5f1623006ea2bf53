package com.rallerel.stalkeriptvup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static View row(SettingsActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.server_list);
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheTenSlotsTheMacAndTheConnectedPortal() {
        SettingsActivity empty = settings();
        assertEquals(10, ((GridView) empty.findViewById(R.id.server_list)).getAdapter().getCount());
        assertEquals("Empty Portal", text(row(empty, 9), R.id.server_text));
        String mac = NetworkUtility.getMacAddresses(empty)[0];
        assertTrue(mac.matches("[0-9a-f]{2}(:[0-9a-f]{2}){5}"));
        assertEquals("MAC: " + mac, text(empty.getWindow().getDecorView(), R.id.mac_text));
        assertEquals("No Server is Connected at this time.", text(empty.getWindow().getDecorView(), R.id.server_name));

        saveActivePortal("alice", "1234");
        SettingsActivity connected = settings();
        assertEquals("alice", text(connected.getWindow().getDecorView(), R.id.server_name));
        assertEquals(Constants.serviceBase, text(connected.getWindow().getDecorView(), R.id.server_address));
        assertEquals("alice", text(row(connected, 0), R.id.server_text));
    }

    private static ServerDialog openSlot(SettingsActivity activity, int position) {
        ((GridView) activity.findViewById(R.id.server_list)).performItemClick(null, position, position);
        return (ServerDialog) ShadowDialog.getLatestDialog();
    }

    private static void fill(ServerDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void emptyFieldsAreReportedInOrderAndNothingIsSaved() {
        SettingsActivity activity = settings();
        ServerDialog dialog = openSlot(activity, 2);
        String[] errors = {"Portal name cannot be empty", "Portal Password cannot be empty", "Portal address cannot be empty"};
        int[] fields = {R.id.portal_user, R.id.portal_pass, R.id.portal_host};
        for (int i = 0; i < fields.length; i++) {
            dialog.findViewById(R.id.button_connect).performClick();
            assertEquals(errors[i], String.valueOf(((EditText) dialog.findViewById(fields[i])).getError()));
            assertTrue(dialog.isShowing());
            fill(dialog, fields[i], "x");
            ((EditText) dialog.findViewById(fields[i])).setError(null);
        }
        assertEquals("", ServerDatabase.getInstance().getServers().get(2).getServername());
        assertNull(StalkerThread.getActiveServer());
    }

    private static void connect(SettingsActivity activity, int position, String user, String password, String toast) throws Exception {
        ServerDialog dialog = openSlot(activity, position);
        fill(dialog, R.id.portal_user, user);
        fill(dialog, R.id.portal_pass, password);
        fill(dialog, R.id.portal_host, Constants.serviceBase);
        dialog.findViewById(R.id.button_connect).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(user, Constants.ServerUserName);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connecting_indicator).getVisibility());
        // the login is checked a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.connecting_indicator).getVisibility());
    }

    @Test
    public void connectingSavesTheActiveSlotAndChecksTheLogin() throws Exception {
        saveActivePortal("bob", "4321");
        SettingsActivity activity = settings();
        connect(activity, 3, "alice", "1234", "User Successfully Added...");
        assertEquals(activeExpiry(), Constants.devExpiryDate);
        assertEquals(R.drawable.tickcheck, shadowOf(row(activity, 3).findViewById(R.id.portal_img).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.transparentsmall, shadowOf(row(activity, 0).findViewById(R.id.portal_img).getBackground()).getCreatedFromResId());

        // read back as after a restart
        Vector<Server> saved = new ServerDatabase(RuntimeEnvironment.getApplication()).getServers();
        assertTrue(saved.get(3).isActive());
        assertEquals("alice", saved.get(3).getServername());
        assertEquals(Constants.serviceBase, saved.get(3).getHost());
        assertFalse(saved.get(0).isActive());

        connect(settings(), 4, "alice", "0000", "Incorrect Username Or Password...");
        connect(settings(), 5, "bob", "4321", "User Account Is Expired...");
    }

    @Test
    public void switchingPortalsTwiceOnOneVisitLeavesOnlyTheLastSlotActive() throws Exception {
        SettingsActivity activity = settings();
        connect(activity, 3, "alice", "1234", "User Successfully Added...");
        connect(activity, 5, "bob", "4321", "User Account Is Expired...");
        connect(activity, 6, "alice", "0000", "Incorrect Username Or Password...");
        Vector<Server> saved = new ServerDatabase(RuntimeEnvironment.getApplication()).getServers();
        for (int slot = 0; slot < 10; slot++) {
            assertEquals("slot " + slot, slot == 6, saved.get(slot).isActive());
            assertEquals("slot " + slot, slot == 6, Server.getServer(slot).isActive());
        }
    }
}
