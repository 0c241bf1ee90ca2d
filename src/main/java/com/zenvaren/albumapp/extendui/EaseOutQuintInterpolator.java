/*
 * Eases out along a fifth-power curve, f(t) = (t-1)^5 + 1.
 */
package com.zenvaren.albumapp.extendui;

import android.view.animation.Interpolator;

/** 一个减速运行的五次动画 */
final class EaseOutQuintInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float l) {
        l -= 1.0f;
        // Example: t=0.5 gives -0.03125 + 1 ≈ 0.97, so most of the motion happens early; t=0 gives
        // 0 and t=1 gives 1.
        return l * (l * l * l * l) + 1;
    }
}
