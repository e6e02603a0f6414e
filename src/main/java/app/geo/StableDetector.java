package app.geo;

import java.util.Arrays;
import java.util.List;

public class StableDetector {

	private static StableDetector instance = null;

	private float lastAverage;
	private float maxAverage;
	private float minAverage;
	private boolean stable;

	public static StableDetector getInstance() {
		if (instance == null) {
			synchronized (StableDetector.class) {
				if (instance == null) {
					instance = new StableDetector();
				}
			}
		}
		return instance;
	}

	private StableDetector() {
		lastAverage = 0;
		maxAverage = 0;
		minAverage = 100;
		stable = false;
	}

	public final boolean update(List<Float> signals) {
		// With fewer than 5 readings the previous result is returned unchanged, false until the
		// first full update. Null readings count as 0.
		if (signals.size() >= 5) {
			float average = 0;
			float[] signalsArray = new float[signals.size()];
			for (int i = 0; i < signalsArray.length; i++) {
				Float signal = signals.get(i);
				signalsArray[i] = signal == null ? 0 : signal.floatValue();
			}
			
			// 取最大的5个signal求平均
			Arrays.sort(signalsArray);
			// The average of the 5 strongest readings: for 10,9,8,7,6,1 it is 8.
			float[] topSignals = new float[5];
			for (int i = 0; i < topSignals.length; i++) {
				int index = signalsArray.length - 1 - i;
				topSignals[i] = signalsArray[index];
				average += topSignals[i];
			}
			
			average /= topSignals.length;

			// The min starts at 100 and the max at 0, so the first average sets both.
			if(maxAverage < average) {
				maxAverage = average;
			}
			
			if(minAverage > average) {
				minAverage = average;
			}
			
			// A drop of more than 2 from the previous average marks unstable.
			if(lastAverage - average > 2) {
				stable = false;
			}

			lastAverage = average;

			// An average above the midpoint of all averages seen so far marks stable, below 22
			// unstable; between these the state is kept.
			if(average > (maxAverage + minAverage)/2) {
				stable = true;
			} else if(average < 22) {
				stable = false;
			}
		}

		return stable;
	}
}
