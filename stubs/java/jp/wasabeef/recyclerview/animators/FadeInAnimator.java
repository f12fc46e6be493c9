// Stand-in for recyclerview-animators' FadeInAnimator (the served builds lack this constructor or
// need AndroidX): fades added rows in with the given interpolator.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

public class FadeInAnimator extends DefaultItemAnimator {

    /**
     * Only additions use this interpolator here; the library class applies it to removals too.
     */
    private final Interpolator interpolator;

    public FadeInAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // The default animator queues the row at alpha 0 and fades it to 1 with this view's
        // animator, so the interpolator is set on it after queueing.
        boolean pending = super.animateAdd(holder);
        holder.itemView.animate().setInterpolator(interpolator);
        return pending;
    }
}
