/*
 * Builds a spinning loading indicator: the constructor strips the title, background and dimming
 * and sets an image as the only content, and show() starts the rotation once the window is up, so
 * the spin starts anew each time the dialog is shown.
 */
package com.elreno.internet_speedmeter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/** A dialog with no frame or dimming that shows the given drawable turning. */
public class TransparentProgressDialog extends Dialog {
    private final ImageView image;

    public TransparentProgressDialog(Context context, int drawable) {
        super(context);
        // Must come before setContentView below; Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        image = new ImageView(context);
        image.setImageResource(drawable);
        setContentView(image);
    }

    @Override
    public void show() {
        super.show();
        // Pivots at half the image's own width and height, so it turns about its centre from 0 to
        // 360 degrees.
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        turn.setInterpolator(new LinearInterpolator());
        // With the linear interpolator and endless repeat, the 1000 ms turn loops at an even
        // speed, one full turn a second, with no pause between loops.
        turn.setRepeatCount(Animation.INFINITE);
        turn.setDuration(1000);
        image.startAnimation(turn);
    }
}
