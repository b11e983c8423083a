/*
 * Full-screen image viewer. onCreate reads a URL list and a start index from the launching Intent,
 * and a ViewPager shows one LargeImageView page per URL. Each time a page is created, its image is
 * downloaded into a new temporary file, and ImageLoadCallback then sets that file on the page's
 * view. The close button finishes the activity.
 */
package com.privevia.biz_base.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.privevia.assemble.util.StatusBarUtil;
import com.privevia.biz_base.R;
import com.privevia.network.download.FileDownloader;
import com.shizhefei.view.largeimage.LargeImageView;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Description: 大图浏览页面 <br/>
 */
public class PhotoBigShowActivity extends AppCompatActivity {
    private List<String> imageUrls;

    private ViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;
    private View backButton;

    private int startPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_photo_big_show);
        StatusBarUtil.setStatusBar(this);

        // The caller supplies the keys extra_urls and extra_position; the index defaults to 0, the
        // first image.
        imageUrls = getIntent().getStringArrayListExtra("extra_urls");
        startPosition = getIntent().getIntExtra("extra_position", 0);

        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new PhotoPagerAdapter(this, imageUrls);
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the pager has pages to select.
        viewPager.setCurrentItem(startPosition);

        backButton = findViewById(R.id.iv_close);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public class PhotoPagerAdapter extends PagerAdapter {

        private Context context;
        private List<String> imageUrls;

        public PhotoPagerAdapter(Context context, List<String> imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // 创建ItemView
            View view = View.inflate(context, R.layout.base_item_photo_big, null);

            LargeImageView imageView = view.findViewById(R.id.iv_large_image);

            imageView.setEnabled(true);

            try { // 下载图片到临时缓存文件
                // A new temp file, with the current milliseconds as its prefix, is created in the
                // default temp directory on every instantiation. A page the pager rebuilds is
                // therefore downloaded again into a fresh file.
                File cacheFile = File.createTempFile(System.currentTimeMillis() + "", ".jpg");
                FileDownloader.getInstance().download(imageUrls.get(position),cacheFile, new ImageLoadCallback(this,imageView));
            } catch (IOException e) {
                e.printStackTrace();
            }

            // PagerAdapter expects the page to be attached here; the returned view is the key that
            // isViewFromObject compares and destroyItem removes.
            container.addView(view);

            return view;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }


}
