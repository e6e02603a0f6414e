/*
 * Declares removal, clearing, visibility, z-index, level and id for a tile overlay; it does not
 * extend IOverlayDelegate, so equalsOverlay takes this type.
 */
package com.amap.api.remote;

/**
 * 瓦片覆盖物接口
 */
public interface ITileOverlayDelegate {
    void remove();

    void clear();

    void setZIndex(float zIndex);

    boolean equalsOverlay(ITileOverlayDelegate delegate);

    String getId();

    float getZIndex();

    void setVisible(boolean visible);

    boolean isVisible();

    int getLevel();
}
