/*
 * Walks from MainActivity's Sort tab to a goods list. It checks the first-level categories and
 * each one's children, and the search entry. It then checks a child category's list, which pages
 * on pull-up, refreshes on pull-down and opens a product. rows counts a ListView's data rows
 * without headers and is reused by the other goods tests.
 */
package com.ixletix.mall.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.shell.Gestures;
import com.ixletix.mall.ui.MainActivity;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshListView;
import com.ixletix.mall.ui.goods.GoodsListActivity;
import com.ixletix.mall.ui.goods.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

import shopstub.ShopServer;

/** The sort tab's categories lead to a goods list that pages and opens the detail. */
@RunWith(MallTestRunner.class)
public class GoodsListTest {

    @Before
    public void reset() {
        ShopServer.store().reset();
    }

    @Test
    public void theSortTabOpensAPagedGoodsListOfAChildCategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_sort_layout).performClick();
        TestSupport.settle(0);
        // The Sort tab's fragment is looked up by the tag "1".
        View sort = main.getSupportFragmentManager().findFragmentByTag("1").getView();
        AdapterView<?> firsts = sort.findViewById(R.id.first_sort_list_view);
        AdapterView<?> children = sort.findViewById(R.id.second_sort_grid_view);
        TestSupport.await(() -> Arrays.asList("水果", "蔬菜", "零食", "饮品").equals(TestSupport.texts(firsts)));
        assertEquals(Arrays.asList("苹果梨", "柑橘橙柚", "热带水果"), TestSupport.texts(children));
        // Clicking position 2 picks the third category, whose two children must replace the first
        // category's three.
        firsts.performItemClick(firsts.getChildAt(2), 2, 2);
        TestSupport.await(() -> Arrays.asList("薯片膨化", "坚果炒货").equals(TestSupport.texts(children)));
        sort.findViewById(R.id.search_layout).performClick();
        // getNextStartedActivity takes the search intent off the queue, so the later follow finds
        // only the goods list's intent.
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        children.performItemClick(children.getChildAt(0), 0, 0);
        GoodsListActivity goods = TestSupport.follow(main, GoodsListActivity.class).get();
        assertEquals("薯片膨化", ((TextView) goods.findViewById(R.id.search_layout)).getText().toString());
        PullToRefreshListView refresh = goods.findViewById(R.id.refresh_view);
        ListView list = refresh.getRefreshableView();
        TestSupport.await(() -> rows(list) == 20);
        // The offline pull fails without adding rows. The online pull then adds the 5 rows of page
        // two, for 25. A pull-down refresh brings the list back to the first page's 20.
        TestSupport.offline(() -> Gestures.pull(refresh, true));
        Gestures.pull(refresh, true);
        TestSupport.await(() -> rows(list) == 25);
        Gestures.pull(refresh, false);
        TestSupport.await(() -> rows(list) == 20);

        list.performItemClick(list.getChildAt(2), 2, 2);
        // The third row must open product 302.
        assertEquals(302, shadowOf(goods).getNextStartedActivity().getLongExtra("product_id", -1));

        goods.findViewById(R.id.search_text).performClick();
        SearchActivity search = TestSupport.follow(goods, SearchActivity.class).get();
        // The search box comes prefilled with the category name. Searching for it finds nothing,
        // so the empty tip must appear.
        assertEquals("薯片膨化", ((EditText) search.findViewById(R.id.search_content_edit)).getText().toString());
        TestSupport.await(() -> search.findViewById(R.id.empty_tip_layout).getVisibility() == View.VISIBLE);
    }

    static int rows(ListView list) {
        // -1 stands for an adapter that is not set yet, which differs from an empty list's 0. For
        // example, a count of 22 with 2 headers gives 20.
        return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount();
    }
}
