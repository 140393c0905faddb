/*
 * Checks the goods detail screen against the ShopServer catalogue. For product 101 it checks the
 * name, price, spec table, HTML description and cart count badge, then the picture viewer the
 * detail opens and its review list paged by pulling. A second test swaps the network for canned
 * JSON replies, to see that an odd or empty detail reply loads without any toast. open builds the
 * detail for a product id and is also used by SpecSheetTest.
 */
package com.ixletix.mall.goods;

import static com.ixletix.mall.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletix.mall.MallApplication;
import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.R;
import com.ixletix.mall.TestSupport;
import com.ixletix.mall.shell.Gestures;
import com.ixletix.mall.ui.common.view.refresh.PullToRefreshListView;
import com.ixletix.mall.ui.goods.GoodPicturesActivity;
import com.ixletix.mall.ui.goods.GoodsDetailActivity;
import com.ixletix.mall.ui.goods.GoodsEvaluateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import shopstub.ShopServer;

/** The goods detail, its pictures and its paged reviews. */
@RunWith(MallTestRunner.class)
public class GoodsDetailTest {

    @Before
    public void reset() {
        ShopServer.store().reset();
    }

    @Test
    public void theDetailShowsTheProductItsPicturesAndItsPagedReviews() {
        // Two cart lines of 3 and 2, so the badge must show their sum, 5.
        TestSupport.addToCart(101, "2.5kg", "普通装", 3);
        TestSupport.addToCart(102, "4kg", "默认", 2);
        // The session is saved before the detail opens, so the detail loads the cart count for the
        // seeded user.
        MallApplication.getInstance().saveSessionKey(TestSupport.SEED_SESSION);
        GoodsDetailActivity detail = open(101);
        TestSupport.await(() -> "烟台红富士苹果 脆甜多汁".equals(text(detail, R.id.goods_name)));
        assertEquals("脆甜多汁", text(detail, R.id.goods_des));
        assertEquals("¥29.90", text(detail, R.id.goods_price));
        assertEquals(Arrays.asList("产地", "保质期", "储存"), TestSupport.texts(detail.findViewById(R.id.specification_key_layout)));
        assertEquals(Arrays.asList("山东烟台", "15天", "冷藏"), TestSupport.texts(detail.findViewById(R.id.specification_value_layout)));
        // The description is loaded into the WebView as data, so getLastLoadData is where the HTML
        // can be checked.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.goods_details_webview)).getLastLoadData().data.contains("<h4>烟台红富士苹果</h4>"));
        TestSupport.await(() -> "5".equals(text(detail, R.id.count)));

        // The auto-play view's first child is its ViewPager, which holds the product's three
        // pictures.
        ViewPager pictures = (ViewPager) ((ViewGroup) detail.findViewById(R.id.auto_play_view)).getChildAt(0);
        assertEquals(3, pictures.getAdapter().getCount());
        pictures.getChildAt(0).performClick();
        GoodPicturesActivity viewer = TestSupport.follow(detail, GoodPicturesActivity.class).get();
        assertEquals("1/3", text(viewer, R.id.pic_position_text));
        // Settling 300 ms lets the picture finish loading, so the loading bar must be gone.
        TestSupport.settle(300);
        assertEquals(View.GONE, viewer.findViewById(R.id.loading_bar).getVisibility());
        // The swipe moves to the next page. settle(0) runs the pending tasks, after which the
        // counter must read the second of three.
        Gestures.swipe(viewer, 300, 20);
        TestSupport.settle(0);
        assertEquals("2/3", text(viewer, R.id.pic_position_text));

        detail.findViewById(R.id.goods_evaluation_text).performClick();
        GoodsEvaluateActivity reviews = TestSupport.follow(detail, GoodsEvaluateActivity.class).get();
        assertEquals("评价详情", text(reviews, R.id.title));
        PullToRefreshListView refresh = reviews.findViewById(R.id.refresh_view);
        ListView list = refresh.getRefreshableView();
        TestSupport.await(() -> GoodsListTest.rows(list) == 20);
        assertTrue(TestSupport.texts(list.getChildAt(1)).contains("很甜，很脆"));
        String time = ((TextView) list.getChildAt(1).findViewById(R.id.time_text)).getText().toString();
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // The offline pull fails. The following online pull must still load the second page,
        // adding two rows for 22 in all.
        TestSupport.offline(() -> Gestures.pull(refresh, true));
        Gestures.pull(refresh, true);
        TestSupport.await(() -> GoodsListTest.rows(list) == 22);
    }

    @Test
    public void aDetailWithNumbersInItsParamsOrWithoutItsProductShowsWhatItHas() {
        int toasts = ShadowToast.shownToastCount();
        // params arrives as a JSON string holding a numeric value. The value column must show it
        // as "2.5".
        TestSupport.network(TestSupport.answering("{\"product\":{\"params\":\"{\\\"净重\\\":2.5}\"}}"), () -> {
            GoodsDetailActivity detail = open(1);
            // There is no text to wait on, so the test waits for the loading dialog to close.
            TestSupport.await(() -> !detail.mLoadingDialog.isShowing());
            assertEquals(Arrays.asList("2.5"), TestSupport.texts(detail.findViewById(R.id.specification_value_layout)));
        });
        // An empty object, with no product at all; the detail must still finish loading.
        TestSupport.network(TestSupport.answering("{}"), () -> {
            GoodsDetailActivity detail = open(1);
            TestSupport.await(() -> !detail.mLoadingDialog.isShowing());
        });
        // An unchanged toast count proves that neither reply raised a toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    static GoodsDetailActivity open(long productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("product_id", productId);
        // setup runs create, start and resume, so the detail has started its load when it is
        // returned.
        return Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
    }
}
