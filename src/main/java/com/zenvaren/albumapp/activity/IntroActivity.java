/*
 * Runs a full-screen guide of three image pages with a zoom-out page animation, a row of dot
 * indicators and a button. The button opens MainActivity and closes the guide. onCreate builds the
 * pager, then the dots, and only then listens for page changes. Each selected page moves the
 * marked dot through selectDot, which tracks the marked dot in currentPage.
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.extendui.ViewPagerCompat;
import com.zenvaren.albumapp.extendui.ZoomOutPageTransformer;
import com.zenvaren.albumapp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册集功能引导页面
 */
public class IntroActivity extends StatAgentActivity implements View.OnClickListener, ViewPagerCompat.OnPageChangeListener {
    private ViewPagerCompat viewPager;
    private Button introButton = null;

    //引导界面背景图片
    int[] guideImages = { R.drawable.guide_image1, R.drawable.guide_image2,
            R.drawable.guide_image3 };
    /**
     * One dot per guide image, with the same index as its page.
     */
    private ImageView[] dotImages;
    List<ImageView> guideImageViews = new ArrayList<ImageView>();
    /**
     * Index of the dot that is now disabled, which marks the shown page.
     */
    private int currentPage;

    private void initViewPager() {
        viewPager = (ViewPagerCompat) findViewById(R.id.id_viewpager);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());//添加动画
        IntroPagerAdapter pagerAdapter = new IntroPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initDots() {
        LinearLayout dotLayout = (LinearLayout) findViewById(R.id.llayout);

        // The dot count comes from guideImages, so three images need at least three children in
        // the dot layout.
        dotImages = new ImageView[guideImages.length];

        for (int i = 0; i < guideImages.length; i++) {
            dotImages[i] = (ImageView) dotLayout.getChildAt(i);
            // An enabled dot means not selected; the disabled dot marks the current page.
            dotImages[i].setEnabled(true);//全部设为未选中状态
        }

        currentPage = 0;
        dotImages[currentPage].setEnabled(false);//设为选中状态
    }

    /**
     * Valid positions are 0 to 2 for three dots. For example, moving from page 0 to page 2
     * disables dot 2, enables dot 0 again and sets currentPage to 2.
     */
    private void selectDot(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position > dotImages.length - 1) {
            return;
        }

        dotImages[position].setEnabled(false);
        dotImages[currentPage].setEnabled(true);

        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        selectDot(index);
    }

    /**
     * Only the intro button is handled; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.intro_button: {
            Intent newIntent = new Intent(this, MainActivity.class);
            startActivity(newIntent);
            // Finishing removes the guide from the back stack, so going back from MainActivity
            // does not return here.
            finish();
            break;
        }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.intro_activity);
        introButton = (Button) findViewById(R.id.intro_button);
        introButton.setOnClickListener(this);

        initViewPager();
        initDots();
        // Set after initDots so dotImages exists before onPageSelected can run.
        viewPager.setOnPageChangeListener(this);
        // Marks the guide as played as soon as it opens, even if the button is never pressed.
        PreferenceUtil.putBoolean(this, "function_guide_played", true);
    }
    
}
