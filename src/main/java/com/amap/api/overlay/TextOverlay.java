/*
 * Map overlay that draws a text label on a filled background box at a geographic position, rotated
 * about that point. Each setter stores its value and posts an invalidate so the map redraws, and
 * setZIndex asks the overlay manager to reorder. draw() projects the LatLng through a microdegree
 * GeoPoint to a screen point, then picks the box corner from the alignment codes. It paints the
 * box in the background colour and the text in the font colour.
 */
package com.amap.api.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.TextOptions;

public class TextOverlay implements LayerManager {
	//文本内容
	private String text;
	//字体大小
	private int fontSize;
	//字体颜色
	private int fontColor;
	//中心点的地理位置
	private LatLng position;
	// 图层在Z轴上的顺序
	private float zIndex;
	//文本绕中心点旋转角度
	private float rotation;
	//背景色
	private int backgroundColor;
	//字体样式
	private Typeface typeface;
	//设置文本在屏幕上的显示属性：是否显示
	private boolean visible;
	//对齐属性，x轴
	private int alignX;
	//对齐属性，y轴
	private int alignY;
	/**
	 * Caller-supplied object kept only for setObject/getObject. Drawing never reads it.
	 */
	private Object userObject;
	/**
	 * Provides the projection used in draw() and the postInvalidate target for setters.
	 */
	private MapEngine2 mapView;
	/**
	 * remove() skips unregistering when this is null.
	 */
	private OverlayManager overlayManager;
	private int level;


	public TextOverlay(MapContext context, TextOptions textOptions, OverlayManager manager) {

		overlayManager = manager;

		text = textOptions.getText();
		fontSize = textOptions.getFontSize();
		fontColor = textOptions.getFontColor();
		position  = textOptions.getPosition();
		rotation  = textOptions.getRotate();
		backgroundColor = textOptions.getBackgroundColor();
		typeface = textOptions.getTypeface();
		visible  = textOptions.isVisible();
		zIndex   = textOptions.getZIndex();
		alignX  = textOptions.getAlignX();
		alignY  = textOptions.getAlignY();
		userObject = textOptions.getObject();

		// Throws ClassCastException when the context is not a MapEngine2.
		this.mapView = (MapEngine2) context;
	}

	@Override
	public void remove() {
		if (overlayManager != null){
			overlayManager.removeOverlay(this);
		}
	}

	@Override
	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
		// Reorders after storing, so the manager sorts with the new value.
		overlayManager.reorderOverlays();
	}

	@Override
	public float getZIndex() {
		return zIndex;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
		mapView.postInvalidate();
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void draw(Canvas canvas) {
		// Empty or null text, or no position, draws nothing.
		if (TextUtils.isEmpty(text) || position == null) {
			return;
		}

		TextPaint textPaint = new TextPaint();
		if(typeface == null){
			// The replacement is stored, so getTypeface() returns DEFAULT after the first draw.
			typeface = Typeface.DEFAULT;
		}
		textPaint.setTypeface(typeface);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(fontSize);

		float strLength = textPaint.measureText(text);
		// The box height is the font size in pixels, not measured font metrics.
		float strHeight = fontSize;

		// The same paint first fills the background box, then switches to fontColor for the text.
		textPaint.setColor(backgroundColor);
		// Degrees times 1E6 are truncated to int, e.g. 39.9087 becomes 39908700.
		GeoPoint geoPoint = new GeoPoint((int)(position.latitude * 1E6), (int)(position.longitude * 1E6));
		Point point = new Point();
		mapView.getProjection().toScreenPoint(geoPoint, point);

		canvas.save();
		// Rotation is negated because positive canvas rotation is clockwise. The % keeps the angle
		// within (-360, 360).
		canvas.rotate((-rotation % 360), point.x, point.y);

		Paint.FontMetrics fm = textPaint.getFontMetrics();

		//绘制文字背景
		int x = 0;
		int y = 0;

		// Out-of-range codes are corrected and stored, so getAlignX() reports the fallback 3
		// (centred) afterwards.
		if (alignX < 1 || alignX > 3){
			alignX = 3;
		}

		// Codes outside 4..6 fall back to 6 (vertically centred) and are stored the same way.
		if (alignY < 4 || alignY > 6){
			alignY = 6;
		}

		/// 获取x轴的起点
		switch (alignX){
			// With strLength 80 and point.x 200, x is 200 for code 1, 120 for code 2 and 160 for
			// code 3.
			case 1:
				x = point.x;
				break;
			case 2:
				x = (int) (point.x - strLength);
				break;
			case 3:
				x = (int) (point.x - strLength / 2);
				break;
		}

		// 获取y轴的起点
		switch (alignY)
		{
			// y is the box top. With fontSize 30 and point.y 100, it is 100 for code 4, 85 for
			// code 6 and 70 for code 5.
			case 4:// 文字顶部
				y = point.y;
				break;
			case 6:// 文子居中
				y = (int) (point.y - strHeight / 2);
				break;
			case 5:// 文字底部
				y = (int) (point.y - strHeight);
				break;
		}

		// The box extends 1 px past the text on the left and top, and 2 px on the right and
		// bottom.
		canvas.drawRect(x-1, y-1, x + strLength+2, y + strHeight+2, textPaint);
		textPaint.setColor(fontColor);
		//计算baseline

		float baseline = y + (strHeight + 2) - fm.bottom;
		// The baseline is the box bottom minus fm.bottom, so descenders stay inside the box. For y
		// 85, height 30 and fm.bottom 8 it is 109.
		canvas.drawText(text, x, baseline, textPaint);
		// Undoes the rotation so later drawing on this canvas is not rotated.
		canvas.restore();
	}

	@Override
	public void setText(String text) {
		this.text = text;
		mapView.postInvalidate();
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		mapView.postInvalidate();
	}

	@Override
	public int getFontSize() {
		return fontSize;
	}

	@Override
	public void setFontColor(int color) {
		this.fontColor = color;
		mapView.postInvalidate();
	}

	@Override
	public int getFontColor() {
		return fontColor;
	}

	@Override
	public void setPosition(LatLng position) {
		this.position = position;
		mapView.postInvalidate();
	}

	@Override
	public LatLng getPosition() {
		return position;
	}

	@Override
	public void setRotation(float rotation) {
		this.rotation = rotation;
		mapView.postInvalidate();
	}

	@Override
	public float getRotation() {
		return rotation;
	}

	@Override
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
		mapView.postInvalidate();
	}

	@Override
	public int getBackgroundColor() {
		return this.backgroundColor;
	}

	@Override
	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
		mapView.postInvalidate();
	}

	@Override
	public Typeface getTypeface() {
		return this.typeface;
	}

	@Override
	public int getAlignX() {
		return this.alignX;
	}

	@Override
	public int getAlignY() {
		return this.alignY;
	}

	@Override
	public void setAlign(int alignX, int alignY) {
		this.alignX = alignX;
		this.alignY = alignY;
		// Both codes are stored as given. They are only range-checked in draw().
		mapView.postInvalidate();
	}

	@Override
	public void setObject(Object obj) {
		this.userObject = obj;
	}

	@Override
	public Object getObject() {
		return this.userObject;
	}

	@Override
	public void setLevel(int level) {this.level = level;}

	@Override
	public int getLevel() {return this.level;}
}
