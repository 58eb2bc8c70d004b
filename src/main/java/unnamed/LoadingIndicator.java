/*
 * Base for loading animations drawn into a host view. Subclasses draw one frame from their current
 * state in drawIndicator and build, in createAnimators, the animators that change that state. The
 * host must set view before either method runs, since subclasses read its size and post redraws to
 * it. controlAnimators then starts, ends or cancels whatever list is held in animators.
 */
package unnamed;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

// Loading指示器，用于显示loading状态
public abstract class LoadingIndicator {
    /**
     * Null until assigned; controlAnimators does nothing while it is null.
     */
    public List<Animator> animators;
    public View view;

    // 画出指示器
    public abstract void drawIndicator(Canvas canvas, Paint paint);

    // 创建所有的动画
    public abstract List<Animator> createAnimators();

    // 控制所有动画
    public final void controlAnimators(AnimatorAction action) {
        // indicator创建了动画
        if (animators != null) {
            for (int i = 0, size = animators.size(); i < size; i++) {
                Animator animator = animators.get(i);
                boolean isRunning = animator.isRunning();
                // 控制动作
                switch (action) {
                    case START:
                        // Each action touches only animators in the matching state: START skips
                        // running ones, while END and CANCEL skip stopped ones. END jumps to the
                        // final value; CANCEL stops at the current one.
                        if (!isRunning) {
                            animator.start();
                        }
                        break;
                    case END:
                        if (isRunning) {
                            animator.end();
                        }
                        break;
                    case CANCEL:
                        if (isRunning) {
                            animator.cancel();
                        }
                        break;
                    default:
                }
            }
        }
    }

    // 动画控制枚举
    public enum AnimatorAction {
        START,
        END,
        CANCEL
    }
}
