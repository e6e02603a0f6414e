/*
 * Replaces the drawer toggle's arrow drawable with a subclass that can draw a red dot over it. The
 * toggle keeps the drawable it creates and forwards visibility changes to it. Each change
 * invalidates the drawable, so the dot appears or disappears on the next draw.
 */
package com.cyterio.multi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;

/**
 * drawerLayout侧滑栏图标带有小红点
 *
 * @see android.support.v7.app.ActionBarDrawerToggle
 */

public class BadgeDrawerToggle extends ActionBarDrawerToggle {
    private final BadgeDrawable badgeDrawable;

    public BadgeDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        badgeDrawable = new BadgeDrawable(activity);
        // Has to run after super so that this drawable, not the default one, is what the toggle
        // animates and shows.
        setDrawerArrowDrawable(badgeDrawable);
    }

    public void setBadgeVisible(boolean visible) {
        badgeDrawable.setBadgeVisible(visible);
    }

    public boolean isBadgeVisible() {
        // Reads the nested drawable's private flag directly, which Java allows inside the same
        // outer class.
        return badgeDrawable.badgeVisible;
    }

    private static class BadgeDrawable extends DrawerArrowDrawable {
        private final Paint badgePaint = new Paint();
        private boolean badgeVisible;

        BadgeDrawable(Context context) {
            super(context);
            badgePaint.setColor(0xFFFF4444);
            badgePaint.setAntiAlias(true);
        }

        /**
         * invalidateSelf asks the host view to redraw, so the change shows without any other call.
         */
        public void setBadgeVisible(boolean badgeVisible) {
            this.badgeVisible = badgeVisible;
            invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The arrow is drawn first so the dot sits on top of it.
            super.draw(canvas);
            if (badgeVisible) {
                Rect bounds = getBounds();
                // The dot's size and position are fractions of the bounds: with 24 x 24 bounds the
                // centre is at (21.6, 2.4) and the radius is 4.8.
                canvas.drawCircle(0.9f * bounds.width(), 0.1f * bounds.height(), bounds.width() * 0.2f, badgePaint);
            }
        }
    }
}
