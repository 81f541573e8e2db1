/*
 * Hides the given view when an animator it is registered on reaches its end.
 */
package com.velviro.stayprotected;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideOnAnimationEndListener extends AnimatorListenerAdapter {

    private final View view;

    HideOnAnimationEndListener(final View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        // GONE, unlike INVISIBLE, also releases the view's space in layout.
        view.setVisibility(View.GONE);
    }
}
