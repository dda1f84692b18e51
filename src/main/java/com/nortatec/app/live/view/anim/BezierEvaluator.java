/*
 * Maps an animation fraction to a point on a cubic Bézier curve: the animator supplies the start
 * and end points, and the two control points fixed at construction bend the path between them.
 */
package com.nortatec.app.live.view.anim;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator {
    private PointF pointF1;
    private PointF pointF2;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (PointF)startValue, (PointF)endValue);
    }

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    public PointF interpolate(float t, PointF startValue, PointF endValue) {
        float u = 1.0f - t;
        PointF point = new PointF();
        // At t = 0.5 the four weights are 0.125, 0.375, 0.375 and 0.125.
        point.x = u * u * u * startValue.x + 3 * u * u * t * (pointF1.x) + 3 * u * t * t * pointF2.x + t * t * t * (endValue.x);
        point.y = u * u * u * startValue.y + 3 * u * u * t * (pointF1.y) + 3 * u * t * t * pointF2.y + t * t * t * (endValue.y);
        return point;
    }
}
