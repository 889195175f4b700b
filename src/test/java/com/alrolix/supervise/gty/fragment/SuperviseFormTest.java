/*
 * Covers the on-site inspection form opened from its action. It checks the logged-in processor and
 * default answer, the address filled from the position, the nearby polluter popup and the order of
 * validation messages. It checks a submission read back from the server and a failed one kept as a
 * local record. It also checks the confirm on leaving, drafts offered again or dropped, and two
 * further actions that lead to the same checks.
 */
package com.alrolix.supervise.gty.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrolix.supervise.gty.FragmentContainerActivity;
import com.alrolix.supervise.gty.R;
import com.alrolix.supervise.gty.SuperviseIntent;
import com.alrolix.supervise.gty.bean.SuperviseRecord;
import com.fenrito.android.platform.db.DbHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The on-site inspection form: location, nearby records, validation, submission and drafts.
 */
public class SuperviseFormTest extends FormTestCase {

    @Test
    public void locatedFormIsCheckedThenSubmittedToTheServer() throws Exception {
        FragmentContainerActivity activity = openForm(SuperviseIntent.ACTION_SUPERVISE);
        // The processor comes from the logged-in user, and the problem answer starts at "0".
        assertEquals("张三", field(activity, R.id.task_processor).getBindValue());
        assertEquals("0", field(activity, R.id.is_exist_problem).getBindValue());

        feedLocation();
        // Both the location label and the polluter address take the geocoder's single address
        // line.
        assertEquals("广州市天河区天河路1号", ((TextView) activity.findViewById(R.id.location_address)).getText().toString());
        assertEquals("广州市天河区天河路1号", field(activity, R.id.wrydz).getBindValue());
        View nearbyBar = activity.findViewById(R.id.layout_address);
        waitUntil(() -> nearbyBar.getVisibility() == View.VISIBLE);

        // Without a polluter, submission stops at the first check and shows its message.
        submit(activity);
        assertEquals("请选择污染源", dialogMessage());

        nearbyBar.performClick();
        PopupWindow nearby = shadowOf(app()).getLatestPopupWindow();
        assertTrue(nearby.isShowing());
        ListView list = nearby.getContentView().findViewById(R.id.location_tip_list);
        // For the fed position, the nearby popup lists three server records, and the first one is
        // copied into the form.
        assertEquals(3, list.getAdapter().getCount());
        JSONObject first = (JSONObject) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        assertEquals(first.getString("WRYMC"), field(activity, R.id.wrymc).getBindValue());
        assertEquals(first.getString("WRYDZ"), field(activity, R.id.wrydz).getBindValue());
        assertEquals(first.getString("TYSHXYDM"), field(activity, R.id.wrybh).getBindValue());

        // Answering 是 makes an illegal type and then a handling method required. Each submission
        // reports only the first missing one.
        findByText(activity.findViewById(R.id.is_exist_problem), "是").performClick();
        submit(activity);
        assertEquals("请选择违法类型", dialogMessage());

        // pick returns every offered type while checking 超标排放.
        assertEquals("未批先建,超标排放,未验先投,偷排漏排", pick(activity, R.id.inspect_illegal_type, "超标排放"));
        submit(activity);
        assertEquals("请选择处理方式", dialogMessage());
        pick(activity, R.id.inspect_solution, "责令整改");

        ShadowDialog.reset();
        submit(activity);
        waitUntil(() -> "提交成功".equals(dialogMessage()));
        // Confirming the success dialog finishes the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertTrue(activity.isFinishing());

        // The locally saved record gives the XH used to read back what the server stored. That
        // includes the picked polluter, the answer "1", the codes of the two picks, the district,
        // the user and the latitude as the text 23.1365.
        JSONObject sent = detail(DbHelper.getDao().selector(SuperviseRecord.class).findFirst().getXh());
        assertEquals(first.getString("WRYMC"), sent.getString("WRYMC"));
        assertEquals(first.getString("WRYID"), sent.getString("WRYID"));
        assertEquals("1", sent.getString("SFFXWT"));
        assertEquals("0202", sent.getString("WTLX"));
        assertEquals("0301", sent.getString("CLFS"));
        assertEquals("440106", sent.getString("SSQX"));
        assertEquals("u001", sent.getString("YHID"));
        assertEquals("23.1365", sent.getString("WD"));
    }

    @Test
    public void serverErrorKeepsTheRecordLocallyAndSaysSo() throws Exception {
        FragmentContainerActivity activity = openForm(SuperviseIntent.ACTION_SUPERVISE);
        fillFromNearby(activity);
        // With the server stopped, submission fails. The error message is shown, the record stays
        // in the local table with the polluter name, and the form stays open.
        server.stop();
        ShadowDialog.reset();
        submit(activity);
        waitUntil(() -> "服务开小差了，请稍后再试".equals(dialogMessage()));
        SuperviseRecord local = DbHelper.getDao().selector(SuperviseRecord.class).findFirst();
        assertEquals(field(activity, R.id.wrymc).getBindValue(), local.getWrymc());
        assertFalse(activity.isFinishing());
        assertBackAsksBeforeLeaving(activity);
    }

    /**
     * Resets dialogs, then checks that back asks before leaving and does not finish the activity
     * by itself.
     */
    private static void assertBackAsksBeforeLeaving(Activity activity) {
        ShadowDialog.reset();
        activity.onBackPressed();
        assertEquals("数据未提交，是否确定退出？", dialogMessage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void validFormAsksBeforeLeavingAndIsOfferedAgainAsADraft() throws Exception {
        // The controller is kept so the test can pause the activity itself after it finishes.
        ActivityController<? extends Activity> form = start(new Intent(SuperviseIntent.ACTION_SUPERVISE));
        Activity activity = form.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        fillFromNearby(activity);
        String polluter = field(activity, R.id.wrymc).getBindValue();

        activity.onBackPressed();
        assertEquals("数据未提交，是否确定退出？", dialogMessage());
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertTrue(activity.isFinishing());
        // Pausing after the confirmed leave comes before the reopen, which then offers the unsent
        // record by its polluter name.
        form.pause();

        ShadowDialog.reset();
        FragmentContainerActivity reopened = openForm(SuperviseIntent.ACTION_SUPERVISE);
        assertEquals("检测到您对[" + polluter + "]的检查未提交，是否继续检查？", dialogMessage());
        // Accepting the offer restores the polluter name in the new form.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals(polluter, field(reopened, R.id.wrymc).getBindValue());

        ShadowDialog.reset();
        String draft = DbHelper.getDao().selector(SuperviseRecord.class).findFirst().getXh();
        ActivityController<? extends Activity> cancelled = start(new Intent(SuperviseIntent.ACTION_SUPERVISE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Choosing the negative button deletes the stored record, and a further open asks nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertNull(DbHelper.getDao().selector(SuperviseRecord.class).findFirst());
        ShadowDialog.reset();
        openForm(SuperviseIntent.ACTION_SUPERVISE);
        assertNull(ShadowDialog.getLatestDialog());

        // Filling the declined form and pausing it stores a new record, whose XH differs from the
        // deleted draft's.
        field(cancelled.get(), R.id.wrymc).setBindValue(polluter);
        field(cancelled.get(), R.id.wrydz).setBindValue("天河路1号");
        cancelled.pause();
        assertNotEquals(draft, DbHelper.getDao().selector(SuperviseRecord.class).findFirst().getXh());
    }

    @Test
    public void deprecatedFormsOpenFromTheirOwnActions() throws Exception {
        // Both older actions must show the same processor and checks. The server is started again
        // at the end of each pass because the pass stops it.
        for (String action : new String[]{SuperviseIntent.ACTION_INSPECT_SUPERVISION,
                SuperviseIntent.ACTION_DISPENSE_SUPERVISION}) {
            FragmentContainerActivity activity = openForm(action);
            assertEquals("张三", field(activity, R.id.task_processor).getBindValue());
            fillFromNearby(activity);
            findByText(activity.findViewById(R.id.is_exist_problem), "是").performClick();
            submit(activity);
            assertEquals("请选择违法类型", dialogMessage());

            findByText(activity.findViewById(R.id.is_exist_problem), "否").performClick();
            server.stop();
            ShadowDialog.reset();
            submit(activity);
            waitUntil(() -> "服务开小差了，请稍后再试".equals(dialogMessage()));
            assertBackAsksBeforeLeaving(activity);
            startServer();
        }
    }

}
