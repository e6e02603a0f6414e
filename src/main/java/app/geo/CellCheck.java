package app.geo;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

@SuppressLint("NewApi")
final class CellCheck extends CheckTask {

	private LruCache<String, Pair<Double, Double>> cellCache;	
	
	public CellCheck(String name) {
		super(name, "check cell");
		// Keeps the first coordinates of up to 100 cells; the least recently used cell is dropped,
		// and seen again it counts as new.
		cellCache = new LruCache<String, Pair<Double, Double>>(100);
	}

	@Override
	public final void reset() {
		super.reset();
		cellCache.evictAll();
	}

	@Override
	protected final boolean doCheck(Bundle context) {
		String cellKey = context.getString("cellkey");
		Location location = context.getParcelable("location");
		
		if (location == null) {
			return true;
		}
		
		if (TextUtils.isEmpty(cellKey)) {
			return false;
		}
		
		boolean doCollect = true;
		Pair<Double, Double> cellLatLng = cellCache.get(cellKey);
		if (cellLatLng == null) {// 新区块，记录其坐标
			cellLatLng = Pair.create(location.getLatitude(), location.getLongitude());
			// The anchor is never updated, so a later distance is always measured from this first
			// fix.
			cellCache.put(cellKey, cellLatLng);
		} else {// 与该区块记录的坐标距离小于6000时返回true
			double distance = NetworkUtil.distance(location.getLatitude(),
					location.getLongitude(),
					cellLatLng.first.doubleValue(), cellLatLng.second.doubleValue());
			if (distance < 6000) {
				doCollect = true;
			} else {
				doCollect = false;
			}
		}
		
		return doCollect;
	}

}
