/*
 * Adds a slide from below to the default add animation, which fades the row in, and runs it over
 * the same add duration.
 */
package ru.beldalia.vpleer.classes;

import android.animation.ObjectAnimator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Added rows slide up into place from below while they fade in.
 */
public class SlideUpItemAnimator extends DefaultItemAnimator {
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // A row that has not been laid out yet has height 0, so it starts 100 pixels below its
        // place instead.
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getHeight() > 0 ? view.getHeight() : 100, 0)
                .setDuration(getAddDuration()).start();
        return super.animateAdd(holder);
    }
}
