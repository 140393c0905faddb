/*
 * Drives SearchActivity from the home page's search box through several keywords in turn, all
 * sharing one list and one empty tip. The keywords are one with more than a page of results, a
 * narrower one whose results must replace the old ones rather than append, one with no matches,
 * and a blank one. A search is sent with the editor's search action or the search button. type
 * gives the box focus before typing, as a tap would.
 */
package com.ixletix.mall.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.shell.Gestures;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshListView;
import com.ixletix.mall.ui.goods.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import shopstub.ShopServer;

/** Searching from the home page, paging the results, a new keyword, no result, a blank keyword. */
@RunWith(MallTestRunner.class)
public class SearchTest {

    @Before
    public void reset() {
        ShopServer.store().reset();
    }

    @Test
    public void aSearchPagesItsResultsAndANewKeywordStartsAgainFromItsFirstPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.search_layout).performClick();
        SearchActivity search = TestSupport.follow(main, SearchActivity.class).get();
        EditText keyword = search.findViewById(R.id.search_content_edit);
        PullToRefreshListView refresh = search.findViewById(R.id.refresh_view);
        ListView list = refresh.getRefreshableView();
        View emptyTip = search.findViewById(R.id.empty_tip_layout);

        type(keyword, "零食");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page holds 20 rows. After a failed offline pull and an online pull, page two
        // brings the total to 25.
        TestSupport.await(() -> GoodsListTest.rows(list) == 20);
        TestSupport.offline(() -> Gestures.pull(refresh, true));
        Gestures.pull(refresh, true);
        TestSupport.await(() -> GoodsListTest.rows(list) == 25);

        type(keyword, "薯片");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 9 rather than 34 shows that the new keyword replaced the earlier results and started
        // again from page one.
        TestSupport.await(() -> GoodsListTest.rows(list) == 9);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The row at position 1 must open product 301.
        assertEquals(301, shadowOf(search).getNextStartedActivity().getLongExtra("product_id", -1));

        type(keyword, "榴莲");
        search.findViewById(R.id.search_text).performClick();
        TestSupport.await(() -> emptyTip.getVisibility() == View.VISIBLE);
        // A search with no result shows the empty tip and hides the whole list.
        assertEquals(View.GONE, refresh.getVisibility());

        type(keyword, "  ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting 500 ms gives any request time to answer. The tip staying visible shows the blank
        // keyword loaded nothing.
        TestSupport.settle(500);
        assertEquals("a blank keyword sends nothing (the stand-in would answer every product)", View.VISIBLE, emptyTip.getVisibility());
    }

    /** A tap on the box gives it the focus (Robolectric's activity keeps its own record of it), then the keyboard types. */
    private static void type(EditText box, String text) {
        box.requestFocus();
        shadowOf((Activity) box.getContext()).setCurrentFocus(box);
        box.setText(text);
    }
}
