/*
 * After a fade-out animator ends, hides the given view and restores its opacity, then runs an
 * optional Action queued on the current thread's Handler, at once or after delay milliseconds.
 */
package app.backup;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

public final class FadeOutListener implements Animator.AnimatorListener {
    public final View view;
    public final Action listener;
    public final int delay;

    public FadeOutListener(View view, Action listener, int delay) {
        this.view = view;
        this.listener = listener;
        this.delay = delay;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        view.setVisibility(View.INVISIBLE);
        // Alpha is reset to 1 so the view is fully opaque when it is later made visible again.
        view.setAlpha(1);
        if (listener != null) {
            if (delay == 0) new Handler().post(new Runnable() {
                @Override
                public void run() {
                    listener.run();
                }
            });
            else new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.run();
                }
            }, delay);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
