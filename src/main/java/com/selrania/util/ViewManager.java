/*
 * Builds a toolbar-style icon with a numeric badge by drawing the resource into a fresh ARGB
 * bitmap of the icon's own intrinsic size. It then paints a red circle and centred white digits
 * onto the same canvas. The result is a new BitmapDrawable on every call, so callers rebuild it
 * whenever the count changes.
 */
package com.selrania.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ViewManager {

    /**
     * Draws the icon drawableResId with the count in a red badge at its top right corner, e.g. the
     * number of pictures taken. A count of 0 gives the icon without a badge.
     */
    public static Drawable buildCounterDrawable(int count, int drawableResId, Context context) {
        Drawable icon = ContextCompat.getDrawable(context, drawableResId);
        int width = icon.getIntrinsicWidth();
        int height = icon.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);

        if (count > 0) {
            // The badge's diameter is half the icon's shorter side. For a 48x48 icon the radius is
            // 12, so the centre sits at (36, 12) and the circle touches the top and right edges.
            float radius = Math.min(width, height) / 4f;
            float cx = width - radius;
            float cy = radius;
            Paint badge = new Paint(Paint.ANTI_ALIAS_FLAG);
            badge.setColor(Color.RED);
            canvas.drawCircle(cx, cy, radius, badge);

            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(Color.WHITE);
            // The digits are one and a half times the radius, so a 48x48 icon gets 18 pixel text,
            // slightly narrower than the 24 pixel badge.
            text.setTextSize(radius * 1.5f);
            text.setTextAlign(Paint.Align.CENTER);
            text.setFakeBoldText(true);
            // Centres the digits vertically on the badge.
            float baseline = cy - (text.descent() + text.ascent()) / 2f;
            canvas.drawText(String.valueOf(count), cx, baseline, text);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
