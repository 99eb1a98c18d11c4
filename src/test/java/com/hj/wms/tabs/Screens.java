package com.hj.wms.tabs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.hj.wms.R;
import com.hj.wms.StandIn;
import com.hj.wms.activity.TabMainActivity;
import com.hj.wms.application.WmsApplication;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.config.AppConfig;
import app.http.ErpClient;

/** What a person does on the tab jobs' screens: tap rows, scan, answer dialogs; and a look into the stand-in. */
final class Screens {
    private Screens() {
    }

    /** The tab home, started by intent for the licensed user as a host would start it. */
    static TabMainActivity home() throws Exception {
        StandIn.loginLicensed(WmsApplication.instance);
        return Robolectric.buildActivity(TabMainActivity.class, TabMainActivity.createIntent(WmsApplication.instance)).setup().get();
    }

    /** Taps tab i (0–4) of the tab home. */
    static void tab(TabMainActivity home, int i) {
        home.findViewById(home.getTabClickIds()[i]).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the tab, then the tile; returns the screen the tile started, set up. */
    static Activity open(TabMainActivity home, int tab, int tile) throws Exception {
        tab(home, tab);
        home.findViewById(tile).performClick();
        return next(home);
    }

    /** The screen that the activity started last, set up. */
    static Activity next(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing started; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** Runs the main looper, its clock going on with the real one (screens post delayed loads), until the condition holds. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String sorted(List<List<Object>> rows) {
        List<String> out = new java.util.ArrayList<>();
        for (List<Object> r : rows) {
            out.add(r.toString());
        }
        java.util.Collections.sort(out);
        return out.toString();
    }

    /** Rows the list shows (0 before it has any). */
    static int rows(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Waits for the list to show rows, then taps row pos. */
    static void tapRow(AdapterView<?> list, int pos) throws Exception {
        waitFor(() -> rows(list) > pos);
        list.performItemClick(null, pos, pos);
    }

    /** Types a code into the scan box as a keyboard wedge would (the whole text at once). */
    static void scan(Activity a, String code) throws Exception {
        ((EditText) a.findViewById(R.id.etEditTextInfo)).setText(code);
        waitFor(() -> true);
    }

    /** Taps the positive button of the dialog on top. */
    static void confirm() throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(android.R.id.button1).performClick();
        waitFor(() -> true);
    }

    /** The text of the dialog on top ("" without one). */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : StandIn.texts(d.getWindow().getDecorView());
    }

    static List<List<Object>> query(String form, String fields, String filter) throws Exception {
        return new ErpClient(AppConfig.getServerUrl()).executeBillQuery("{\"FormId\":\"" + form + "\",\"FieldKeys\":\""
                + fields + "\",\"FilterString\":\"" + filter + "\",\"Limit\":2000}");
    }
}
