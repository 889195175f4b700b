/*
 * Exercises the app's shared widgets directly on a blank Activity, after the code tables are
 * synced from the server. The widgets are the tree browser fragment and the law-manual card over
 * the handbook rows, the spinner and date-time pickers, the multi-check popup and the two-button
 * dialog. Each test builds the widget itself, drives it with Robolectric clicks or looper idling,
 * and reads back texts, child counts or listener callbacks.
 */
package com.alrolix.supervise.gty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alrolix.supervise.gty.bean.CommonCode;
import com.alrolix.supervise.gty.tree.CommonCodeTreeAdapter;
import com.alrolix.supervise.gty.tree.Handbook;
import com.alrolix.supervise.gty.tree.HandbookTreeAdapter;
import com.alrolix.supervise.gty.view.BrightDialog;
import com.alrolix.supervise.gty.view.DateTimeWheelWindow;
import com.alrolix.supervise.gty.view.LawManualCardView;
import com.alrolix.supervise.gty.view.MultiItemCheckWindow;
import com.alrolix.supervise.gty.view.PremiumEditText;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.util.tree.ITreeNode;
import com.fenrito.android.platform.util.tree.TreeBuilder;
import com.fenrito.android.platform.view.AutoLineFeedLayout;
import com.fenrito.android.platform.view.wheel.WheelView;
import com.fenrito.android.platform.widget.DateTimePicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's reusable parts, used directly with the synced tables.
 */
public class ReusablePartsTest extends AppTestCase {

    /**
     * A fresh blank Activity is made before each test. It hosts the fragments and takes the cards
     * and forms as content.
     */
    private Activity host;

    @Before
    public void syncedTablesAndAHost() throws Exception {
        // The server must be running before syncTables, and the host is created only after the
        // rows are in the local database.
        startServer();
        syncTables();
        host = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void treeBrowserOpensFoldersLevelByLevelAndGoesBackUp() throws Exception {
        // The root carries XH "0", and the browser is told to find children through the SJWJJXH
        // column. The first level expected is therefore the two rows whose SJWJJXH is "0".
        Handbook root = new Handbook();
        root.setXh("0");
        TreeBrowserFragment<Handbook> browser = new TreeBrowserFragment<Handbook>();
        browser.setRootNode(root);
        browser.setParentIdColName("SJWJJXH");
        List<ITreeNode> clicked = new ArrayList<ITreeNode>();
        // Only leaf clicks are expected here: the folder click below opens the folder, and the
        // first node collected is the file.
        browser.setNodeClickListener((node, position) -> clicked.add(node));
        // commitNow attaches the fragment synchronously, so the list view can be found on the next
        // line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, browser).commitNow();
        ListView list = host.findViewById(R.id.tree_listview);

        // The list fills asynchronously. names returns null until an adapter is set, so waitUntil
        // keeps polling until both folder names appear in order.
        waitUntil(() -> "法律法规,技术规范".equals(names(list)));
        list.performItemClick(null, 0, 0);
        waitUntil(() -> "环境保护法.pdf,大气污染防治法.pdf".equals(names(list)));
        list.performItemClick(null, 1, 1);
        assertEquals("大气污染防治法.pdf", clicked.get(0).getName());
        // onBackPress returns true while there is a level to go up to. Back at the root, the
        // second call returns false.
        assertTrue(browser.onBackPress());
        waitUntil(() -> "法律法规,技术规范".equals(names(list)));
        assertFalse(browser.onBackPress());

        // Two code rows are saved locally with their content equal to their code. Neither text is
        // among the three children expected under "03" below.
        for (String code : new String[]{"03", "030101"}) {
            CommonCode row = new CommonCode();
            row.setCode(code);
            row.setContent(code);
            row.setSfyx("1");
            DbHelper.getDao().saveOrUpdate(row);
        }
        CommonCode measures = new CommonCode();
        measures.setCode("03");
        // The root is the code "03" with children enabled, and CommonCodeTreeAdapter for "03"
        // supplies its children from the code table.
        measures.setChildEnable(true);
        TreeBrowserFragment<CommonCode> codes = new TreeBrowserFragment<CommonCode>();
        codes.setRootNode(measures);
        codes.setTreeBuildAdapter(new CommonCodeTreeAdapter("03"));
        // A second Activity is needed because android.R.id.content of the first already holds the
        // handbook browser.
        Activity other = Robolectric.setupActivity(Activity.class);
        other.getFragmentManager().beginTransaction().add(android.R.id.content, codes).commitNow();
        ListView codeList = other.findViewById(R.id.tree_listview);
        waitUntil(() -> "责令整改,立案查处,现场教育".equals(names(codeList)));
    }

    @Test
    public void lawManualCardShowsAFoldersFilesAndReportsTheTappedOne() throws Exception {
        // Builds the whole handbook tree recursively from parent "0" through SJWJJXH. The root's
        // first child, 法律法规, becomes the folder the card shows.
        TreeBuilder<Handbook> builder = new TreeBuilder<Handbook>(new HandbookTreeAdapter("SJWJJXH", "0"));
        builder.setAutoRecursive(true);
        builder.buildTree(Handbook.class);
        Handbook laws = builder.getTree().<Handbook>getChilds().get(0);
        LawManualCardView card = new LawManualCardView(host, laws, Color.BLUE, R.drawable.icon_user);
        List<Handbook> tapped = new ArrayList<Handbook>();
        card.setManualClickListener((view, handbook) -> tapped.add(handbook));
        host.setContentView(card);
        // 100 ms of main-looper time lets the card's posted layout work run before its views are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("法律法规", ((TextView) host.findViewById(R.id.hbsc_title_name)).getText().toString());
        AutoLineFeedLayout cells = host.findViewById(R.id.law_manual_container);
        // One cell is expected per file in the folder. Tapping the second cell reports the second
        // file through the manual click listener.
        assertEquals(2, cells.getChildCount());
        cells.getChildAt(1).performClick();
        assertEquals("大气污染防治法.pdf", tapped.get(0).getWjmc());

        // The AttributeSet constructor gives an empty card, and bindingData fills it later with
        // the same two cells as the data constructor.
        LawManualCardView inflated = new LawManualCardView(host, (AttributeSet) null);
        host.setContentView(inflated);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        inflated.bindingData(laws, Color.BLUE, R.drawable.icon_user);
        assertEquals(2, ((AutoLineFeedLayout) inflated.findViewById(R.id.law_manual_container)).getChildCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pickersSetTheTextTheyShowAndBrightDialogReportsItsButtons() throws Exception {
        PremiumEditText spinner = new PremiumEditText(host, PremiumEditText.EditType.SPINNER);
        spinner.setItemsData(Arrays.asList("甲", "乙", "丙"));
        PremiumEditText date = new PremiumEditText(host, PremiumEditText.EditType.DATE_TIME);
        LinearLayout form = new LinearLayout(host);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(spinner);
        form.addView(date);
        host.setContentView(form);

        tap(spinner);
        PopupWindow wheelPopup = shadowOf(app()).getLatestPopupWindow();
        // Wheel value 2 is the third item, 丙, which confirming writes into the field.
        find(wheelPopup.getContentView(), WheelView.class, v -> true).setValue(2);
        findByText(wheelPopup.getContentView(), "确定").performClick();
        assertEquals("丙", spinner.getText());
        // setSelectIndex selects by zero-based index, so 1 gives 乙 without opening the popup.
        spinner.setSelectIndex(1);
        assertEquals("乙", spinner.getText());
        // A spinner that was given no items is set to -1. Only the absence of an exception is
        // checked.
        new PremiumEditText(host, PremiumEditText.EditType.SPINNER).setSelectIndex(-1);
        MultiItemCheckWindow checks = new MultiItemCheckWindow(host);
        checks.setItemsData(Arrays.asList("甲", "乙"));
        // getContent is called on the first list before the items are replaced. Only the newest
        // list is expected to count, so checking 寅 returns just ["寅"].
        checks.getContent();
        checks.setItemsData(Arrays.asList("子", "丑", "寅"));
        ((CheckBox) findByText(checks.getContentView(), "寅")).setChecked(true);
        assertEquals(Arrays.asList("寅"), checks.getContent());

        tap(date);
        PopupWindow datePopup = shadowOf(app()).getLatestPopupWindow();
        DateTimePicker wheels = find(datePopup.getContentView(), DateTimePicker.class, v -> true);
        // Measuring with UNSPECIFIED gives the wheels their natural size, which must fit inside
        // the popup's width and height on the configured screen.
        wheels.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(wheels.getMeasuredHeight() <= datePopup.getHeight()
                && wheels.getMeasuredWidth() <= datePopup.getWidth());
        // DatePicker months are zero-based, so month 0 with day 2 is 2026-01-02.
        find(wheels, DatePicker.class, v -> true).updateDate(2026, 0, 2);
        TimePicker clock = find(wheels, TimePicker.class, v -> true);
        clock.setHour(8);
        clock.setMinute(5);
        findByText(datePopup.getContentView(), "确定").performClick();
        // The text is year-month-day then hour:minute, zero-padded: hour 8, minute 5 shows as
        // 08:05.
        assertEquals("2026-01-02 08:05", date.getText());
        // -1 on a date field leaves the text as it was.
        date.setSelectIndex(-1);
        assertEquals("2026-01-02 08:05", date.getText());
        // A new window's content, with no user input, is expected to already match the same
        // yyyy-MM-dd HH:mm pattern.
        assertTrue(new DateTimeWheelWindow(host).getContent().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        BrightDialog dialog = new BrightDialog(host);
        dialog.setTitleText("提示");
        // With the negative view set with false, the divider view is expected to be GONE once the
        // dialog is shown.
        dialog.setNegativeView("取消", false);
        boolean[] positive = new boolean[1];
        // The positive callback records the click and returns true. The test expects the dialog
        // closed after the click.
        dialog.setOnDialogViewClickListener(new BrightDialog.OnDialogViewClickListener() {
            @Override
            public boolean onPositiveViewClick() {
                positive[0] = true;
                return true;
            }

            @Override
            public boolean onNegativeViewClick() {
                return false;
            }
        });
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.divider).getVisibility());
        dialog.findViewById(R.id.positive).performClick();
        assertTrue(positive[0]);
        assertFalse(dialog.isShowing());
    }

    /**
     * Joins the tree-node names of the adapter's items with commas, for example "法律法规,技术规范". It
     * returns null when there is no adapter yet and "" for an empty one. Every item must be an
     * ITreeNode, or the cast throws.
     */
    private static String names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return null;
        }
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(i == 0 ? "" : ",").append(((ITreeNode) adapter.getItem(i)).getName());
        }
        return names.toString();
    }
}
