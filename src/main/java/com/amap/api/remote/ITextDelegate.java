package com.amap.api.remote;

import android.graphics.Canvas;
import android.graphics.Typeface;

import com.amap.api.maps2d.model.LatLng;

/**
 * 文本标识接口
 */
public interface ITextDelegate {
    /**
     * 设置draw目标文本标识。
     */
    void draw(Canvas canvas);

    /**
     * 设置文本字体颜色
     */
    void setFontColor(int color);

    /**
     * 获取文本字体颜色
     */
    int getFontColor();

    /**
     * 设置文本字体大小
     */
    void setFontSize(float size);

    /**
     * 获取文本字体大小
     */
    float getFontSize();

    /**
     * 获取文本顺时针旋转角度
     */
    float getRotate();

    /**
     * 设置文本顺时针旋转角度
     */
    void setRotate(float rotate);


    /**
     * 设置文本对象
     */
    void setObject(Object object);

    /**
     * 获取文本对象
     */
    Object getObject();

    /**
     * 设置文本标识坐标位置。
     */
    void setPosition(LatLng position);

    /**
     * 获取文本标识坐标位置。
     */
    LatLng getPosition();

    /**
     * 设置文本（Unicode）
     */
    void setText(String text);

    /**
     * 获取文本（Unicode）
     */
    String getText();

    /**
     * 设置Typeface类型对象，即字体
     * Typeface objects, what we actually draw with
     * 即设置字体
     */
    void setTypeface(Typeface typeface);


    /**
     * 获取Typeface类型对象
     */
    Typeface getTypeface();

    /**
     * 设置文本标识是否可见
     */
    void setVisible(boolean visible);

    /**
     * 获取文本标识是否可见
     */
    boolean isVisible();

    /**
     * 获取文本背景颜色
     */
    int getBackgroundColor();

    /**
     * 设置文本背景颜色
     */
    void setBackgroundColor(int color);

    /**
     * 设置文字绘制偏移位置
     */
    void setOffset(int offsetX, int offsetY);

    /**
     * 获取文字绘制水平偏移位置
     */
    int getOffsetX();

    /**
     * 获取文字绘制垂直偏移位置
     */
    int getOffsetY();

    /**
     * 通知文本标识重绘
     */
    void invalidate();

    /**
     * 获取字体描边颜色
     */
    int getStrokeColor();

    /**
     * 设置字体描边颜色
     */
    void setStrokeColor(int color);

}
