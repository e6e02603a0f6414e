/*
 * Holds a satellite's PRN, signal-to-noise ratio, azimuth and elevation; the constructors leave
 * prn at 0, so callers assign it directly.
 */
package com.app.core.util;

public class Satellite {
	int prn;
	float snr;
	float azimuth;
	float elevation;
	
	/**
	 * Constructor.
	 */
	public Satellite(boolean hasAlmanac, boolean hasEphemeris, boolean usedInFix, boolean hasMask, float snr, float elevation, float azimuth){
		super();
		this.snr = snr;
		this.elevation = elevation;
		this.azimuth = azimuth;
	}
	
	public Satellite(){
		super();
	}
}
