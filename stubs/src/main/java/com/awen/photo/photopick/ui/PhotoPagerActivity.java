// Stand-in for Awen PhotoPick-Master's PhotoPagerActivity: a full-screen pager of the given images
// (drawn with Glide) opened at the given index, with an "n/total" label; a tap closes it, and when
// saving is allowed a long press copies the image into the app's Pictures folder.
package com.awen.photo.photopick.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoPagerActivity extends FragmentActivity {

    public static final String EXTRA_URLS = "com.awen.photo.urls";
    public static final String EXTRA_POSITION = "com.awen.photo.position";
    public static final String EXTRA_SAVE = "com.awen.photo.save";

    private ArrayList<String> urls;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        final boolean save = getIntent().getBooleanExtra(EXTRA_SAVE, false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager);
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(PhotoPagerActivity.this);
                Glide.with(PhotoPagerActivity.this).load(urls.get(position)).into(image);
                image.setOnClickListener(v -> finish());
                if (save) {
                    image.setOnLongClickListener(v -> {
                        saveImage(urls.get(position));
                        return true;
                    });
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        pager.setCurrentItem(position);
        indicator.setText((position + 1) + "/" + urls.size());
    }

    private void saveImage(final String url) {
        new Thread(() -> {
            String message;
            try {
                File cached = Glide.with(getApplicationContext()).asFile().load(url).submit().get();
                File target = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
                try (InputStream in = new FileInputStream(cached); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                message = "图片已保存到 " + target.getPath();
            } catch (Exception e) {
                message = "图片保存失败";
            }
            final String text = message;
            runOnUiThread(() -> Toast.makeText(PhotoPagerActivity.this, text, Toast.LENGTH_SHORT).show());
        }).start();
    }
}
