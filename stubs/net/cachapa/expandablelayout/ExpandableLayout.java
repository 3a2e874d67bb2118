// Stand-in for the ExpandableLayout library (net.cachapa.expandablelayout, not served here): a
// FrameLayout whose height follows an expansion fraction from 0 (collapsed, then GONE) to 1
// (expanded), animated with the interpolator set; it starts collapsed.
package net.cachapa.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    public interface State {
        int COLLAPSED = 0;
        int COLLAPSING = 1;
        int EXPANDING = 2;
        int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private static final int DURATION_MS = 300;

    private float expansion;
    private int state = State.COLLAPSED;
    private Interpolator interpolator;
    private OnExpansionUpdateListener listener;
    private ValueAnimator animator;

    /**
     * The XML attributes are ignored here, whereas the library reads its own attributes, such as
     * the starting expansion and the duration, from them.
     */
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return state == State.EXPANDING || state == State.EXPANDED;
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void collapse() {
        setExpanded(false, true);
    }

    public void setExpanded(boolean expand, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float target = expand ? 1f : 0f;
        if (!animate || expansion == target) {
            setExpansion(target, expand ? State.EXPANDED : State.COLLAPSED);
            return;
        }
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(DURATION_MS);
        // With no interpolator set, ValueAnimator's default easing applies, while the library
        // falls back to its own fast-out-slow-in interpolator.
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        int running = expand ? State.EXPANDING : State.COLLAPSING;
        animator.addUpdateListener(a -> setExpansion((float) a.getAnimatedValue(), running));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (!cancelled) {
                    setExpansion(target, expand ? State.EXPANDED : State.COLLAPSED);
                }
            }
        });
        state = running;
        animator.start();
    }

    private void setExpansion(float expansion, int state) {
        this.expansion = expansion;
        this.state = state;
        setVisibility(state == State.COLLAPSED ? View.GONE : View.VISIBLE);
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(expansion, state);
        }
    }

    /**
     * Only the height is scaled by the expansion; the library also supports a horizontal
     * orientation, where the width is scaled instead, and a parallax offset for the child.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
