/*
 * Drives the search screen through its text box's search action and checks each kind of answer: a
 * toast for an empty word, the failure fragment for no match or a failed request, and a result
 * list that re-sorts by price, pages in and opens a good's detail. The class set-up adds
 * twenty-five matching goods, so one word fills a first page and leaves five for the next. The
 * search helper returns the result list only once its adapter holds exactly the expected count, so
 * later steps start from a settled list.
 */
package com.calnevan.alliance.home;

import static com.calnevan.alliance.home.HomeTest.find;
import static com.calnevan.alliance.home.HomeTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.calnevan.alliance.MallTest;
import com.calnevan.alliance.R;
import com.calnevan.alliance.activity.MainActivity;
import com.calnevan.alliance.activity.search.SearchActivity;
import com.calnevan.alliance.server.MallServer;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SearchTest extends MallTest {
    /** More goods with one word in their titles than a page holds, of a class and shop no screen lists. */
    @BeforeClass
    public static void goodsForTwoPages() {
        // Adds goods 9601 to 9625, titled 翻页好物1 to 翻页好物25; the first search shows 20 of them and a
        // scroll to the end brings the count to 25.
        for (int i = 1; i <= 25; i++) {
            // Gson's deepCopy gives each copy its own tree, so the property changes below leave
            // good 1001 as stored.
            JsonObject g = server.store.good(1001).deepCopy();
            g.addProperty("ID", 9600 + i);
            g.addProperty("Title", "翻页好物" + i);
            g.addProperty("ClassID", "0");
            g.addProperty("SupplierCode", "S009");
            server.store.goods().add(g);
        }
    }

    private static ListView search(SearchActivity activity, String word, int found) {
        EditText box = (EditText) activity.findViewById(R.id.search_txt);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The list is looked up again on every poll because it may not exist yet. The wait ends
        // only on the exact count, so a list left from an earlier search with another size does
        // not pass.
        waitFor(() -> activity.findViewById(R.id.rec_item_list) != null
                && ((ListView) activity.findViewById(R.id.rec_item_list)).getAdapter() != null
                && ((ListView) activity.findViewById(R.id.rec_item_list)).getAdapter().getCount() == found);
        return (ListView) activity.findViewById(R.id.rec_item_list);
    }

    @Test
    public void searchFindsSortsPagesOpensAndHistorySearchesAgainAndClears() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        find(main, R.id.search_et).performClick();
        SearchActivity activity = HomeTest.next(main, SearchActivity.class);
        EditText box = (EditText) activity.findViewById(R.id.search_txt);
        // The box is still empty here, so the search is refused with a toast.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入商品名称", latestToast());

        box.setText("没有这件");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.search_content) instanceof SearchActivity.fail_view);

        // Eight goods match 聚民, and before any sort tap 聚民苹果 is first.
        ListView list = search(activity, "聚民", 8);
        assertEquals("聚民苹果", title(list.getAdapter(), 0));
        // Each tap re-sorts the same eight goods. The first tap puts 聚民面粉 on top and the second
        // puts 聚民洗衣液 there, so the second tap must change the order, not repeat it.
        activity.findViewById(R.id.sort_price).performClick();
        waitFor(() -> list.getAdapter().getCount() == 8 && title(list.getAdapter(), 0).equals("聚民面粉"));
        activity.findViewById(R.id.sort_price).performClick();
        waitFor(() -> list.getAdapter().getCount() == 8 && title(list.getAdapter(), 0).equals("聚民洗衣液"));
        // The top row after the second sort opens the detail of good 1035.
        list.performItemClick(null, 0, 0);
        assertEquals("1035", shadowOf(activity).getNextStartedActivity().getStringExtra("ID"));

        ListView paged = search(activity, "翻页好物", 20);
        HomeTest.scrollToEnd(paged);
        waitFor(() -> paged.getAdapter().getCount() == 25);

        // Tapping the box shows the history. It holds three words, 没有这件, 聚民 and 翻页好物, because the
        // empty search is not kept; 聚民 is the middle one whichever way the words are ordered.
        box.performClick();
        ListView history = (ListView) find(activity, R.id.histo_list);
        assertEquals(3, history.getAdapter().getCount());
        assertEquals("聚民", history.getAdapter().getItem(1));
        // A history row runs its word again, so the eight 聚民 goods come back.
        history.performItemClick(null, 1, 0);
        waitFor(() -> activity.findViewById(R.id.rec_item_list) != null
                && ((ListView) activity.findViewById(R.id.rec_item_list)).getAdapter().getCount() == 8);

        box.performClick();
        find(activity, R.id.clearHistory).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_action).performClick();
        assertEquals("成功清空历史数据", latestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.histo_list)).getAdapter().getCount());
        // Clearing must also remove the stored key, not just empty the shown rows.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("historyList"));
    }

    @Test
    public void aFailedSearchShowsTheFailurePageAndAFailedNextPageIsAskedForAgain() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The list endpoint answers DOWN until the finally block puts back the handler returned
        // here, so later requests succeed again even if the wait fails.
        MallServer.Handler list = server.on("ComCenter.svc/GetvCommodityList", DOWN);
        try {
            EditText box = (EditText) activity.findViewById(R.id.search_txt);
            box.setText("翻页好物");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.search_content) instanceof SearchActivity.fail_view);
        } finally {
            server.on("ComCenter.svc/GetvCommodityList", list);
        }
        // The same word now succeeds, showing a first page of 20.
        ListView paged = search(activity, "翻页好物", 20);
        server.on("ComCenter.svc/GetvCommodityList", DOWN);
        try {
            HomeTest.scrollToEnd(paged);
            // Requests are settled before the finally block restores the handler, so the next-page
            // request meets DOWN.
            settleRequests();
        } finally {
            server.on("ComCenter.svc/GetvCommodityList", list);
        }
        // A second scroll to the end must ask for the failed page again; the count reaching 25
        // shows that page was not skipped.
        HomeTest.scrollToEnd(paged);
        waitFor(() -> paged.getAdapter().getCount() == 25);
    }
}
