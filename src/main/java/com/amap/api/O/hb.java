/*
 * Computes scroll positions over time in two modes chosen by O: mode 1 interpolates the static
 * table i, and mode 2 follows the Interpolator c or, if there is none, the exponential curve
 * O(float). Each O0O() call reads the animation clock, takes the elapsed fraction of the duration
 * OO0OO and writes x and y into O0000 and OO000, plus three float values in mode 2; the getters
 * read these back. The flag b makes O0O() return false without computing; it is set when time runs
 * out or, in mode 1, when both coordinates reach their targets.
 */
package com.amap.api.O;

import android.content.Context;
import android.os.Build;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

class hb {
    private static float h;
    private static final float[] i;
    private static final float[] j;
    private static float n;
    private static float o;

    // Samples the position and time splines at 100 points by bisection
    static {
        float y_min = 0.0F;
        h = (float) (Math.log(0.78D) / Math.log(0.9D));
        i = new float[101];
        j = new float[101];
        float x_min = 0.0F;

        // For alpha = index/100, the first search finds where the 0.175/0.35 cubic equals alpha
        // within 1e-5 and stores the 0.5/1 cubic at that point in i; the second search swaps the
        // roles and fills j. x_min and y_min are not reset, so each search starts from the
        // previous sample's lower bound as alpha grows.
        for (int index = 0; index < 100; ++index) {
            float alpha = (float) index / 100.0F;
            float x_max = 1.0F;

            while (true) {
                float x_mid = x_min + (x_max - x_min) / 2.0F;
                float coef = 3.0F * x_mid * (1.0F - x_mid);
                float tx = coef * ((1.0F - x_mid) * 0.175F + 0.35000002F * x_mid) + x_mid * x_mid * x_mid;
                if (Math.abs(tx - alpha) < 1.0E-5D) {
                    hb.i[index] = coef * ((1.0F - x_mid) * 0.5F + x_mid) + x_mid * x_mid * x_mid;
                    break;
                }

                if (tx > alpha) {
                    x_max = x_mid;
                } else {
                    x_min = x_mid;
                }
            }

            float y_max = 1.0F;

            while (true) {
                float y_mid = y_min + (y_max - y_min) / 2.0F;
                float dy_coef = 3.0F * y_mid * (1.0F - y_mid);
                float dy = dy_coef * ((1.0F - y_mid) * 0.5F + y_mid) + y_mid * y_mid * y_mid;
                if (Math.abs(dy - alpha) < 1.0E-5D) {
                    hb.j[index] = dy_coef * ((1.0F - y_mid) * 0.175F + 0.35000002F * y_mid) + y_mid * y_mid * y_mid;
                    break;
                }

                if (dy > alpha) {
                    y_max = y_mid;
                } else {
                    y_min = y_mid;
                }
            }
        }

        // The loop stops at 99, so index 100 is set to 1 here; mode 1 reads i[sc + 1] up to
        // i[100].
        hb.j[100] = 1.0F;
        hb.i[100] = 1.0F;
        n = 8.0F;
        // o must be 1 while O(1.0F) runs, because O multiplies by o; unscaled, O(1) is about
        // 0.99942 (pos 8), so o becomes about 1.00058 and O(1) then returns 1.
        o = 1.0F;
        o = 1.0F / O(1.0F);
    }

    private float g = ViewConfiguration.getScrollFriction();
    private Interpolator c;
    private boolean b = true;
    private int O;
    private int O0;
    private int OO;
    private float O00;
    private float OO0;
    private int O0000;
    private int OO000;
    private float OOO00;
    private float OOOO0;
    private long O0OOO;
    private long OO0OO;
    private int O0O;
    private int O000;
    private float OO00;
    private float OOO0;
    private int O0OO;
    private int OO0O;
    private int O00O;
    private int O0O0;
    private float e;
    private float OOOOO;
    private float OOO;
    private float OOOO;
    private int f;
    private float O00OO;
    private float O000O;
    private float OO00O;
    private float O0OO0;
    private float a;
    private float OOO0O;
    private float m;
    private final float l;
    private float k;
    private boolean d;

    private hb(Context context, Interpolator _interpolator, boolean flywheel) {
        this.c = _interpolator;
        // Density times 160 is the screen's pixels per inch under Android's density convention;
        // O0() multiplies by it.
        this.l = context.getResources().getDisplayMetrics().density * 160.0F;
        this.k = O0(ViewConfiguration.getScrollFriction());
        this.d = flywheel;
        this.m = O0(0.84F);
    }

    public hb(Context context) {
        this(context, (Interpolator) null);
    }

    private hb(Context context, Interpolator _interpolator) {
        this(context, _interpolator, context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB);
    }

    private float O0(float friction) {
        return 386.0878F * this.l * friction;
    }

    public final boolean O() {
        return this.b;
    }

    public final void O(boolean finished) {
        this.b = finished;
    }

    public final int O0() {
        return this.O0000;
    }

    public final int OO() {
        return this.OO000;
    }

    public final float O00() {
        return this.OOO00;
    }

    public final float OO0() {
        return this.OOOO0;
    }

    public final float OOO() {
        return this.OOOOO;
    }

    public boolean O0O() {
        if (this.b) {
            return false;
        } else {
            int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - this.O0OOO);
            if (timePassed < this.OO0OO) {
                float spline;
                int sc;
                float distanceCoef;
                float dd;
                switch (this.O) {
                    case 1:
                        // Example: duration 1000 and 255 ms elapsed give spline 0.255 and sc 25,
                        // so the coefficient is i[25] + 0.005 × (i[26] − i[25]) / 0.01.
                        spline = (float) timePassed / (float) this.OO0OO;
                        sc = (int) (100.0F * spline);
                        distanceCoef = 1.0F;
                        dd = 0.0F;
                        if (sc < 100) {
                            float tCur = (float) sc / 100.0F;
                            float tNext = (float) (sc + 1) / 100.0F;
                            float xCur = hb.i[sc];
                            float xNext = hb.i[sc + 1];
                            dd = (xNext - xCur) / (tNext - tCur);
                            distanceCoef = xCur + (spline - tCur) * dd;
                        }

                        // e is the table's slope times f divided by the duration, multiplied by
                        // 1000 to give a per-second rate.
                        this.e = dd * (float) this.f / (float) this.OO0OO * 1000.0F;
                        this.O0000 = this.O0 + Math.round(distanceCoef * (float) (this.O0O - this.O0));
                        // x is clamped to [O0OO, OO0O] and y to [O00O, O0O0].
                        this.O0000 = Math.min(this.O0000, this.OO0O);
                        this.O0000 = Math.max(this.O0000, this.O0OO);
                        this.OO000 = this.OO + Math.round(distanceCoef * (float) (this.O000 - this.OO));
                        this.OO000 = Math.min(this.OO000, this.O0O0);
                        this.OO000 = Math.max(this.OO000, this.O00O);
                        // Mode 1 can finish before the duration ends once both coordinates reach
                        // their targets O0O and O000.
                        if (this.O0000 == this.O0O && this.OO000 == this.O000) {
                            this.b = true;
                        }
                        break;
                    case 2:
                        // The fraction is the elapsed time times OOO0O; each of the five values
                        // moves from its start value by its delta times the curve value.
                        spline = (float) timePassed * this.OOO0O;
                        float distanceCoefx;
                        if (this.c == null) {
                            distanceCoefx = O(spline);
                        } else {
                            distanceCoefx = this.c.getInterpolation(spline);
                        }

                        this.O0000 = this.O0 + Math.round(this.O00OO * distanceCoefx);
                        this.OO000 = this.OO + Math.round(this.O000O * distanceCoefx);
                        this.OOO00 = this.O00 + this.OO00O * distanceCoefx;
                        this.OOOO0 = this.OO0 + this.O0OO0 * distanceCoefx;
                        this.OOOOO = this.OOO + this.a * distanceCoefx;
                }
            } else {
                // At or past the duration every value jumps to its final target and b is set; this
                // call still returns true.
                this.O0000 = this.O0O;
                this.OO000 = this.O000;
                this.OOO00 = this.OO00;
                this.OOOO0 = this.OOO0;
                this.OOOOO = this.OOOO;
                this.b = true;
            }

            return true;
        }
    }

    /**
     * Fling position as an exponential decay, normalized so that O(1) is 1.
     */
    static float O(float time) {
        float pos = n * time;
        float result;
        // The two branches meet at pos 1, where both give 0.36787945; beyond that point the value
        // rises toward 1 as exp(1 − pos) shrinks, and n stretches time by 8 before either branch.
        if (pos < 1) {
            result = pos - (1 - (float) Math.exp(-pos));
        } else {
            float beta = 1.0F - 0.36787945F;
            float scale = 1.0F - (float) Math.exp(1.0F - pos);
            result = (0.36787945F + beta * scale);
        }

        return result * o;
    }

    public final int O000() {
        return this.O;
    }
}
