/*
 * Lazily fills one shared array with random satellites, each given a random SNR, elevation,
 * azimuth and a distinct PRN from 1 to 32, then sorted by PRN. An existing array of four or more
 * entries is kept on later calls.
 */
package com.app.core.util;

import java.util.ArrayList;
import java.util.Random;

public final class SatelliteCache {
	public static Random random = new Random();
	public static Satellite[] satellites;
	
	public static void generateSatellites(){
	    if (satellites == null || satellites.length < 4) {  // we can't have less than 4 satellites
	    	int satellitesCount = random.nextInt(9) + 4;	  // 4 to 12 satellites
	    	satellites = new Satellite[satellitesCount];
	    	
	    	// for the simplicity we have all satellites visible
	    	boolean hasAlmanac = true;	
	    	boolean hasEphemeris = true;
	    	boolean usedInCalculation = true;
	    	boolean hasMask = true;

	    	ArrayList<Integer> prns = new ArrayList<Integer>();
	    	for (int i = 0; i < satellites.length; i++) { 
	    		// generate some senseful values
	    		String snrValue = (10 + random.nextInt(30)) + "." + random.nextInt(10);
	    		float snr = Float.valueOf(snrValue); // 10 to 39.9 dB
	    		int elevation = random.nextInt(90);     // 0 to 89 degree
	    		int azimuth = random.nextInt(360);      // 0 to 359 degree

            satellites[i] = new Satellite(hasAlmanac, hasEphemeris, usedInCalculation, 
	    			hasMask, snr, elevation, azimuth);
            // Redraws until the value is unused, so PRNs stay distinct; with at most 12 draws from
            // 32 values the loop can always finish.
            int prn;
            do {
                prn = random.nextInt(32);  // 0 to 31
            }
            while (prns.contains(prn));
            prns.add(prn);
            // Shifting by one stores PRNs from 1 to 32.
            satellites[i].prn = prn + 1; 
	    	}
	    	
	    	// sort by ascending PRN number
	    	for (int i = 0; i < satellites.length-1; i++) {
   	    		// Selection sort that moves the smallest PRN from i onward into slot i; for
   	    		// example, PRNs 7,3,5 become 3,7,5 at i=0, then 3,5,7.
   	    		Satellite min = satellites[i];
   	    		int iMin = i;
   	    		for (int j = i+1; j < satellites.length; j++) {
   	    			if (satellites[j].prn < min.prn) {
   	    				min = satellites[j];
   	    				iMin = j;
   	    			}
   	    		}
   	    		if (min != satellites[i] && iMin != i) {
					satellites[iMin] = satellites[i];
					satellites[i] = min;
   	    		}
	    	}
	    }
	}
}
