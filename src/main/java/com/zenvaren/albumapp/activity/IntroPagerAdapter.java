/*
 * Pager adapter for the intro screens. Its page count is the length of the activity's guideImages
 * array, and each page is a center-cropped ImageView showing the image at that position.
 * instantiateItem adds the new view both to the container and to guideImageViews, and destroyItem
 * removes it from the container.
 */
package com.zenvaren.albumapp.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class IntroPagerAdapter extends PagerAdapter {
    final IntroActivity activity;

    IntroPagerAdapter(IntroActivity activity) {
        super();
        this.activity = activity;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View)object));
    }

    @Override
    public int getCount() {
        return this.activity.guideImages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(this.activity);
        imageView.setImageResource(this.activity.guideImages[position]);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView);
        this.activity.guideImageViews.add(imageView);

        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches when the view is the very object that instantiateItem returned.
        boolean same = view == object ? true : false;

        return same;
    }
}
