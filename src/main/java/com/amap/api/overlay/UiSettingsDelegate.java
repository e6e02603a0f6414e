/*
 * Holds UI and gesture flags for the map and pushes some of them to MapContext. The compass,
 * zoom-gesture, scale-control and tilt setters store the flag, then post a message. Its what code
 * makes the Handler read the current field and forward it. Logo and zoom positions are forwarded
 * at once, while scroll, rotate and indoor flags are only stored. Getters return the stored
 * fields.
 */
package com.amap.api.overlay;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

// 用于设置底图上面的控件
class UiSettingsDelegate implements IUiSettings {

	/**
	 * Defaults: scroll, rotate and zoom gestures and scale controls start on, while tilt and
	 * compass start off.
	 */
	private boolean scrollGesturesEnabled = true;
	private boolean tiltGesturesEnabled = false;
	private boolean rotateGesturesEnabled = true;
	private boolean zoomGesturesEnabled = true;
	private boolean scaleControlsEnabled = true;
	private boolean compassEnabled = false;
	private int logoPosition = 0;
	private int zoomPosition = 0;
	private boolean indoorSwitchEnabled;
	private MapContext mapController;

	UiSettingsDelegate(MapContext m) {
		this.mapController = m;
	}

	@Override
	public void setCompassEnabled(boolean enabled) throws RemoteException {
		compassEnabled = enabled;
		// The handler reads compassEnabled when it runs, so quick toggles forward the latest
		// value, possibly more than once.
		messageHandler.obtainMessage(1).sendToTarget();
	}

	@Override
	public void setZoomGesturesEnabled(boolean enabled) throws RemoteException {
		zoomGesturesEnabled = enabled;
		messageHandler.obtainMessage(0).sendToTarget();
	}

	@Override
	public void setScaleControlsEnabled(boolean enabled)
			throws RemoteException {
		scaleControlsEnabled = enabled;
		messageHandler.obtainMessage(2).sendToTarget();
	}

	@Override
	public void setTiltGesturesEnabled(boolean enabled) throws RemoteException {
		tiltGesturesEnabled = enabled;
		messageHandler.obtainMessage(3).sendToTarget();
	}

	@Override
	public void setScrollGesturesEnabled(boolean enabled)
			throws RemoteException {
		// Only stored; no message is posted, so MapContext is not told.
		scrollGesturesEnabled = enabled;
	}

	@Override
	public void setRotateGesturesEnabled(boolean enabled)
			throws RemoteException {
		rotateGesturesEnabled = enabled;
	}

	@Override
	public void setAllGesturesEnabled(boolean enabled) throws RemoteException {
		// Covers rotate, scroll, zoom and tilt gestures.
		setRotateGesturesEnabled(enabled);
		setScrollGesturesEnabled(enabled);
		// Zoom and tilt each post their own message, so the handler forwards both later.
		setZoomGesturesEnabled(enabled);
		setTiltGesturesEnabled(enabled);
	}

	/**
	 * 设置logo的位置
	 * 
	 * @param position
	 *            logo的位置
	 * @throws RemoteException
	 */
	@Override
	public void setLogoPosition(int position) throws RemoteException {
		logoPosition = position;
		// The position is forwarded immediately, on the caller's thread, unlike the message-driven
		// flags.
		mapController.setLogoPosition(position);
	}

	/**
	 * 设置缩放按钮的位置
	 * 
	 * @param position
	 *            缩放按钮的位置
	 * @throws RemoteException
	 */
	@Override
	public void setZoomPosition(int position) throws RemoteException {
		zoomPosition = position;
		mapController.setZoomPosition(position);
	}

	@Override
	public boolean isCompassEnabled() throws RemoteException {
		return compassEnabled;
	}

	@Override
	public boolean isZoomGesturesEnabled() throws RemoteException {
		return zoomGesturesEnabled;
	}

	@Override
	public boolean isScaleControlsEnabled() throws RemoteException {
		return scaleControlsEnabled;
	}

	@Override
	public boolean isTiltGesturesEnabled() throws RemoteException {
		return tiltGesturesEnabled;
	}

	@Override
	public boolean isScrollGesturesEnabled() throws RemoteException {
		return scrollGesturesEnabled;
	}

	@Override
	public boolean isRotateGesturesEnabled() throws RemoteException {
		return rotateGesturesEnabled;
	}

	/**
	 * 获取logo的位置
	 * 
	 * @return logo的位置
	 * @throws RemoteException
	 */
	@Override
	public int getLogoPosition() throws RemoteException {
		return logoPosition;
	}

	/**
	 * 获取缩放按钮的位置
	 * 
	 * @return 缩放按钮的位置
	 * @throws RemoteException
	 */
	@Override
	public int getZoomPosition() throws RemoteException {
		return zoomPosition;
	}

	/**
	 * 设置是否开启室内地图
	 */
	@Override
	public void setIndoorSwitchEnabled(boolean enable) {
		indoorSwitchEnabled = enable;
	}

	/**
	 * 判断是否开启室内地图
	 */
	@Override
	public boolean isIndoorSwitchEnabled() {
		return indoorSwitchEnabled;
	}
	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, so forwarding
	 * runs there after the current callback returns.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// If the constructor received a null MapContext, every message is ignored.
			if (message != null && mapController != null) {
				try {
					switch (message.what) {
					case 0:
						mapController.setZoomGesturesEnabled(zoomGesturesEnabled);
						break;
					case 1:
						mapController.setCompassEnabled(compassEnabled);
						break;
					case 2:
						mapController.setScaleControlsEnabled(scaleControlsEnabled);
						break;
					case 3:
						mapController.setTiltGesturesEnabled(tiltGesturesEnabled);
						break;
					}
				} catch (Throwable e) {
					// Failures from MapContext are logged and swallowed so later messages still
					// get handled.
					ErrorLogger.logException(e, "UiSettingsDelegateImp", "handle_handleMessage");
				}
			}
		}
	};

	
}
