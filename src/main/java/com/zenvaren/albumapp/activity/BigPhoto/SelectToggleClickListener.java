/*
 * Toggles selection of the photo whose id is the clicked view's tag. An id already in selectedIds
 * is removed and the button shows the unchecked bitmap. Otherwise the id is added, the checked
 * bitmap is shown and the is_checked animation plays.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.zenvaren.albumapp.R;

class SelectToggleClickListener implements View.OnClickListener {
    final LocalAlbumChooseActivity.ChooseBar bar;
    final LocalAlbumChooseActivity activity;

    SelectToggleClickListener(LocalAlbumChooseActivity.ChooseBar chooseBar, LocalAlbumChooseActivity localAlbumChooseActivity) {
        this.bar = chooseBar;
        this.activity = localAlbumChooseActivity;
    }

    @Override
    public void onClick(View view) {
        // The view's tag must hold an Integer id, or this cast throws.
        Integer num = (Integer) view.getTag();
        if (this.activity.selectedIds.contains(num)) {
            this.activity.selectedIds.remove(num);
            this.bar.chooseButton.setImageBitmap(this.bar.uncheckBitmap);
            return;
        }
        // Only a newly selected item gets the animation; deselecting just swaps the bitmap.
        this.activity.selectedIds.add(num);
        this.bar.chooseButton.setImageBitmap(this.bar.checkBitmap);
        new AnimationUtils();
        this.bar.chooseButton.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.is_checked));
    }
}
