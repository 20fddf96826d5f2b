package com.telvolio.webapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvolio.webapp.utils.ResUtils;

/**
 * ImageView drawn inside the largest circle that fits it (the left menu's logo).
 */
public class CircleImageView extends ImageView {
    private final Path clip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the drawable with the given resource name; an unknown name keeps the current image.
     */
    public void setCircleImageView(String drawableName) {
        int id = ResUtils.getResourceId(getContext(), drawableName);
        // An id of 0 or below means the name was not found.
        if (id > 0) {
            setImageResource(id);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // A circle centred in the view with half the shorter side as radius. For example, 200×120
        // gives radius 60 at (100, 60). The corners stay transparent.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save/restore keeps the clip from reaching later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
