package com.hj.wms.inventory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.hj.wms.R;
import com.hj.wms.StandIn;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.config.AppConfig;
import app.http.ErpClient;

/** What a person does on the inventory screens: tap rows, scan, answer dialogs; and a look into the stand-in. */
final class Screens {
    private Screens() {
    }

    /** The screen that the activity started last, set up. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing started; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    /** Runs the main looper, its clock going on with the real one (screens post delayed loads), until the condition holds. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lets the screens' delayed loads and tasks run (about 3 s of the screens' clock). */
    static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(30);
        }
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
    static void tapRow(Activity a, AdapterView<?> list, int pos) throws Exception {
        waitFor(() -> rows(list) > pos);
        if (rows(list) <= pos) {
            throw new AssertionError("no row " + pos + "; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        list.performItemClick(null, pos, pos);
    }

    /**
     * Taps the view that opens a sub-screen (a picker, the 功能 menu), taps row pos there and hands its answer back
     * to the screen, as Android would.
     */
    static void pick(Activity a, int viewId, int pos) throws Exception {
        a.findViewById(viewId).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        Activity sub = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        AdapterView<?> list = sub.findViewById(sub.findViewById(R.id.lvBaseList) != null ? R.id.lvBaseList : android.R.id.list);
        tapRow(sub, list, pos);
        shadowOf(a).receiveResult(started.intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        waitFor(() -> true);
    }

    /** Taps row pos of the bill, types the value into the edit screen's field, saves it; its answer goes back to the bill. */
    static void editRow(Activity bill, int pos, int fieldId, String value, int saveId) throws Exception {
        tapRow(bill, (AdapterView<?>) bill.findViewById(R.id.lvBaseList), pos);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(bill).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        ((EditText) edit.findViewById(fieldId)).setText(value);
        edit.findViewById(saveId).performClick();
        shadowOf(bill).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> true);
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

    /** The message of the dialog on top ("" without one). */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : StandIn.texts(d.getWindow().getDecorView());
    }

    /** 即时库存 from the menu, a scan of the label (a material or stock label), then what the list shows, summed: {M001@CK01=100.0, …} */
    static java.util.Map<String, Double> stock(String label) throws Exception {
        com.hj.wms.activity.InventoryListActivity inv = (com.hj.wms.activity.InventoryListActivity) StandIn.openMenu("即时库存");
        waitFor(() -> rows(inv.lvBaseList) > 0);
        scan(inv, label);
        settle();
        java.util.Map<String, Double> out = new java.util.TreeMap<>();
        for (com.hj.wms.model.Inventory i : inv.list) {
            out.merge(i.getFMaterialId_FNumber() + "@" + i.getFStockId_FNumber(), i.getFBASEQTY(), Double::sum);
        }
        return out;
    }

    /** The stand-in's own STK_Inventory of the material, summed the same way. */
    static java.util.Map<String, Double> book(String material) throws Exception {
        java.util.Map<String, Double> out = new java.util.TreeMap<>();
        for (List<Object> r : query("STK_Inventory", "FMaterialId.FNumber,FStockId.FNumber,FBaseQty", "FMaterialId.FNumber='" + material + "'")) {
            out.merge(r.get(0) + "@" + r.get(1), Double.parseDouble(r.get(2).toString()), Double::sum);
        }
        return out;
    }

    /** How the stock of each key changed from before to after: {M001@CK01=-7.0, …}, unchanged keys left out. */
    static java.util.Map<String, Double> moved(java.util.Map<String, Double> before, java.util.Map<String, Double> after) {
        java.util.Map<String, Double> out = new java.util.TreeMap<>();
        for (String k : after.keySet()) {
            double d = after.get(k) - before.getOrDefault(k, 0.0);
            if (d != 0) {
                out.put(k, d);
            }
        }
        return out;
    }

    static List<List<Object>> query(String form, String fields, String filter) throws Exception {
        return new ErpClient(AppConfig.getServerUrl()).executeBillQuery("{\"FormId\":\"" + form + "\",\"FieldKeys\":\""
                + fields + "\",\"FilterString\":\"" + filter + "\",\"Limit\":2000}");
    }
}
