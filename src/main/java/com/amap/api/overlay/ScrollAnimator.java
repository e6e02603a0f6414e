/*
 * Moves a point from start to end on an AnimBase timer. Each onUpdate measures wall-clock time
 * since the previous tick and turns it into per-axis steps proportional to the total distance over
 * the duration. It moves the integer position toward the end and reports it through
 * ScrollListener.onPointUpdate. When both axes arrive, or the animation is no longer running, the
 * position snaps to the end. Start and stop each call onTick and notify a singleton.
 */
package com.amap.api.overlay;

class ScrollAnimator extends AnimBase {

	public ScrollAnimator(int duration_, int frameInterval, GeoPoint start,
			GeoPoint end, int flag, ScrollListener scrollAnim) {
		super(duration_, frameInterval);
		startPoint = start;
		endPoint = end;
		currentX = (int) startPoint.getX();
		currentY = (int) startPoint.getY();
		listener = scrollAnim;

		deltaX = (int) Math.abs(end.getX()
				- startPoint.getX());
		deltaY = (int) Math.abs(end.getY()
				- startPoint.getY());
		lastTimeMillis = System.currentTimeMillis();
		duration2 = duration_;
	}

	private void updateSteps(int duration) {
		int timeMillis = 0;
		long newTime = System.currentTimeMillis();
		timeMillis = (int) (newTime - lastTimeMillis);
		lastTimeMillis = newTime;
		// For example, deltaX 1000, duration 500 and 40 ms elapsed give stepX 80; truncation makes
		// very short gaps yield a step of 0.
		stepX = (int) (deltaX * ((float) timeMillis / duration));
		stepY = (int) ((float) deltaY * ((float) timeMillis / duration));
	}

	@Override
	protected void onStart() {
		listener.onTick();
		ListenerRegistry.getInstance().notifyListeners();
	}

	@Override
	protected void onStop() {
		listener.onTick();
		CallbackDispatcher.getInstance().notifyListeners();
	}

	@Override
	protected void onUpdate() {
		updateSteps(duration2);
		int ex = (int) endPoint.getX();
		int ey = (int) endPoint.getY();

		if (!isRunning()) {
			currentX = ex;
			currentY = ey;
			// GeoPoint receives y before x here and below.
			listener.onPointUpdate(new GeoPoint(currentY, currentX, false));
		} else {
			stableCount++;
			currentX = stepToward(currentX, ex, stepX);
			currentY = stepToward(currentY, ey, stepY);
			listener.onPointUpdate(new GeoPoint(currentY, currentX, false));
			// stepToward clamps any overshoot to the target, which lets both axes compare equal.
			if (currentX == ex && currentY == ey) {
				setRunning(false);
				setLoop(true);
				clearRunning();
			}
		}
	}

	private int stepToward(int current, int target, int step) {
		if (target > current) {
			int val = current + step;
			if (val >= target) {
				stableCount = 0;
				return target;
			}
			return val;
		} else {
			int val = current - step;
			if (val <= target) {
				stableCount = 0;
				return target;
			}
			return val;
		}
	}

	protected void clearRunning() {
		CallbackManager.getInstance().notifyCallbacks();
	}

	private int stepX;
	private int stepY;
	private GeoPoint startPoint;
	private GeoPoint endPoint;
	private int currentX;
	private int currentY;
	private ScrollListener listener;
	private int stableCount;
	private int deltaX;
	private int deltaY;
	private long lastTimeMillis;
	private int duration2;
}
