/*
 * Runs an Action after an animator finishes, posting it on a Handler for the current thread's
 * looper, either at once or after delay milliseconds; start, cancel and repeat events are ignored.
 */
package app.backup;

import android.animation.Animator;
import android.os.Handler;

public final class AnimationEndListener implements Animator.AnimatorListener {
    public final Action listener;
    public final int delay;

    public AnimationEndListener(Action listener, int delay) {
        this.listener = listener;
        this.delay = delay;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (listener != null) {
            // Even with zero delay the action is queued, so it runs after this callback returns
            // instead of inside it; a null listener skips posting entirely.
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
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }
}
