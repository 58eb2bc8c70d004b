/*
 * An ImageView whose animator field rocks it by rotating it about its centre. Callers start and
 * stop the rocking through that Animatable, and isRunning reports whether an animation is
 * attached.
 */
package com.belvoto.filemanager.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/** The delete icon, rocking while items are deleted. */
public class FileDelAnimView extends ImageView {
    public final Animatable animator = new Animatable() {
        @Override
        public void start() {
            // Swings between -15 and 15 degrees around the view's centre, 300 ms each way,
            // reversing forever until stop clears it.
            RotateAnimation rock = new RotateAnimation(-15f, 15f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rock.setDuration(300);
            rock.setRepeatMode(Animation.REVERSE);
            rock.setRepeatCount(Animation.INFINITE);
            startAnimation(rock);
        }

        @Override
        public void stop() {
            clearAnimation();
        }

        @Override
        public boolean isRunning() {
            // True while any animation is attached; stop's clearAnimation makes it false.
            return getAnimation() != null;
        }
    };

    public FileDelAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
