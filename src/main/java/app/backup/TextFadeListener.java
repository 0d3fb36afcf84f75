/*
 * When a fade-out animator ends, swaps in new text from a string resource and fades the TextView
 * back to full opacity.
 */
package app.backup;

import android.animation.Animator;
import android.widget.TextView;

public final class TextFadeListener implements Animator.AnimatorListener {
    public final TextView textView;
    public final int textResId;

    public TextFadeListener(TextView textView, int textResId) {
        this.textView = textView;
        this.textResId = textResId;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        textView.setText(textResId);
        // view.animate() returns the same animator, which keeps its listener, so clearing it stops
        // this fade-in's end from re-entering this method after every fade.
        textView.animate().setDuration(400).alpha(1).setStartDelay(150).setListener(null).start();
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
