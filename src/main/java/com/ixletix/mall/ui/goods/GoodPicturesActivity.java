/*
 * A full-screen activity pages through a product's pictures, received as a serializable list under
 * "good_pictures", and shows an "n/total" counter above them. PicturePagerAdapter inflates a page
 * only when the pager asks for it and starts an asynchronous image download for that page; a
 * spinner stays visible until the bitmap or an error arrives. pageChangeListener rewrites the
 * counter with the one-based page number each time a page is selected.
 */
package com.ixletix.mall.ui.goods;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixletix.mall.R;
import com.ixletix.mall.logic.http.ImageLoadManager;
import com.ixletix.mall.model.GoodsPictureModel;
import com.ixletix.mall.ui.common.view.MyViewPager;
import com.ixletix.mall.ui.common.view.photoview.EasePhotoView;

import java.util.List;

/**
 * 商品图片浏览
 */
public class GoodPicturesActivity extends Activity implements View.OnClickListener {

    private MyViewPager viewPager;
    private PicturePagerAdapter adapter;
    private TextView positionText;
    private int picCount = 0;

    /**
     * Registers the page listener that keeps the counter in step with the visible page.
     */
    public void initView() {
        viewPager = (MyViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        positionText = (TextView) findViewById(R.id.pic_position_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the title bar and sets full screen before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_good_pictures);
        initView();
        List<GoodsPictureModel> goodsPictures = (List<GoodsPictureModel>) getIntent()
                .getSerializableExtra("good_pictures");
        // The counter starts at "1/N", where N is the number of pictures in the list.
        picCount = goodsPictures.size();
        positionText.setText(1 + "/" + picCount);
        adapter = new PicturePagerAdapter(goodsPictures);
        viewPager.setAdapter(adapter);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // The position is zero-based, so with five pictures the third page shows "3/5".
            positionText.setText((position + 1) + "/" + picCount);
        }
    };

    private class PicturePagerAdapter extends PagerAdapter {
        private List<GoodsPictureModel> pictureList;

        public PicturePagerAdapter(List<GoodsPictureModel> pictureList) {
            this.pictureList = pictureList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view returned by instantiateItem, so removing it from the
            // container frees that page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list is reported as an empty pager.
            return pictureList == null ? 0 : pictureList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added to the container once, below; the returned
            // view also serves as the page key.
            View view = LayoutInflater.from(GoodPicturesActivity.this).inflate(R.layout.good_picture_page_item, container, false);
            final EasePhotoView imageView = (EasePhotoView) view.findViewById(R.id.image);
            final ProgressBar loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
            ImageLoadManager.getInstance().downLoadImage(pictureList.get(position).getPicUrl(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // The immediate response of an uncached picture has no bitmap yet, so the spinner
                    // stays until the picture (or an error) arrives.
                    if (response.getBitmap() == null) {
                        return;
                    }
                    imageView.setImageBitmap(response.getBitmap());
                    loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only the spinner is hidden and the page stays blank.
                    loadingBar.setVisibility(View.GONE);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are matched by identity, because instantiateItem returns the view itself as
            // the key.
            return arg0 == (arg1);
        }

    }

}
