/*
 * Mutable public longitude and latitude pair, both 0 until assigned.
 */
package com.amap.api.overlay;

class GeoPoint2 {

        public double longitude;

        public double latitude;
        
        public GeoPoint2() {
			
		}
}
