/*
 * Follows the polluter search from the form's name field. The search screen opens from the intent
 * the form started, and pages of ten load through the list footer. A keyword filters the list, and
 * a search with no match shows the empty view. Tapping a row finishes the search and fills the
 * form's polluter fields from the returned Polluter.
 */
package com.alrolix.supervise.gty.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.alrolix.supervise.gty.FragmentContainerActivity;
import com.alrolix.supervise.gty.R;
import com.alrolix.supervise.gty.SelectPolluterActivity;
import com.alrolix.supervise.gty.SuperviseIntent;
import com.alrolix.supervise.gty.bean.Polluter;
import com.fenrito.android.platform.view.XListView;

import org.junit.Test;

/**
 * Polluter search, started from the form's polluter-name field.
 */
public class PolluterSearchTest extends FormTestCase {

    @Test
    public void polluterIsPagedSearchedAndPickedIntoTheForm() throws Exception {
        FragmentContainerActivity form = openForm(SuperviseIntent.ACTION_SUPERVISE);
        // The position is fed before the search opens, and the first result's distance is expected
        // to be 227米.
        feedLocation();
        tap(form.findViewById(R.id.wrymc));
        Intent select = shadowOf(form).getNextStartedActivity();
        assertEquals(SuperviseIntent.ACTION_SELECT_POLLUTER, select.getAction());
        SelectPolluterActivity search = open(select);
        XListView list = search.findViewById(R.id.law_manual_list);

        // Each footer click adds a page: 10, then 20, then 25. The last page brings only 5, after
        // which the footer is hidden.
        waitUntil(() -> polluters(list).getCount() == 10);
        assertEquals("227米", ((Polluter) polluters(list).getItem(0)).getDistance());
        loadMore(list);
        waitUntil(() -> polluters(list).getCount() == 20);
        loadMore(list);
        waitUntil(() -> polluters(list).getCount() == 25);
        assertEquals(View.GONE, footer(list).getVisibility());

        EditText keyword = search.findViewById(R.id.key_word_ed);
        keyword.setText("化工");
        waitUntil(() -> polluters(list).getCount() == 6);
        for (int i = 0; i < 6; i++) {
            assertTrue(((Polluter) polluters(list).getItem(i)).getWrymc().contains("化工"));
        }
        // The count is read at once, without waiting, and must still be the 6 of the previous
        // search.
        keyword.setText("ab");
        assertEquals(6, polluters(list).getCount());

        View empty = search.findViewById(R.id.select_person_empty_view);
        keyword.setText("没有这家企业");
        // Both conditions are polled so the empty view has been laid out with a height before its
        // visibility and text are checked.
        waitUntil(() -> polluters(list).getCount() == 0 && empty.getHeight() > 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertNotNull(findByText(empty, "没有匹配的结果"));

        // With an empty keyword, the 6 rows are expected back at once and the list is visible
        // again.
        keyword.setText("");
        assertEquals(6, polluters(list).getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        Polluter picked = (Polluter) polluters(list).getItem(2);
        // List position 3 is wrapped item 2, because the XListView's header comes first in the
        // list's positions.
        list.performItemClick(null, 3, 3);
        assertTrue(search.isFinishing());
        assertEquals(picked.getWrymc(),
                ((Polluter) shadowOf(search).getResultIntent().getParcelableExtra("POLLUTER_RESULT")).getWrymc());
        waitUntil(() -> picked.getWrymc().equals(field(form, R.id.wrymc).getBindValue()));
        assertEquals(picked.getTyshxydm(), field(form, R.id.wrybh).getBindValue());
        assertEquals(picked.getWrydz(), field(form, R.id.wrydz).getBindValue());
    }

    /**
     * XListView wraps its adapter in a HeaderViewListAdapter, so unwrapping gives counts and items
     * without the header and footer.
     */
    private static ListAdapter polluters(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * The footer is the last view of the outer adapter, created with no convertView. Clicking it
     * is what loads the next page.
     */
    private static View footer(XListView list) {
        ListAdapter all = list.getAdapter();
        return all.getView(all.getCount() - 1, null, list);
    }

    private static void loadMore(XListView list) {
        footer(list).performClick();
    }
}
