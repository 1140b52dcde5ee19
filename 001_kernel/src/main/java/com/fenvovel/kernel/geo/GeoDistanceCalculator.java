package com.fenvovel.kernel.geo;

/**
 * Use this class only to compare two distances, do not use it to determine "real" distance between two
 * coordinate values. Proper methods for determining accurate distances between geo coordinates take into 
 * account the ellipsoidal nature of the surface of the earth (see Vincenty algorithm).
 * 
 * But, if you want to compare two distances between geo coordinates less CPU cycles are needed by using
 * a Pythagorean distance formula (takes into account x,y "height" differences).
 * 
 *
 */
public class GeoDistanceCalculator
{

	public static final double DEG_TO_RAD = GeoUnitConverter.RADIANS_PER_DEGREE;
	public static final double RAD_TO_DEG = 57.29577951308232;

	public static final double SPHEROID_LATITUDE_DISTANCE = 110600; //in meters per degree
	public static final double EQUATOR_LONGITUDE_DISTANCE = 111300; //in meters per degree

	//earths: Semi-major axis = 6,378,137m Semi-minor axis 6,356,752 m
	//Quadratic mean earth radius 
	private static double QUADRATIC_MEAN_EARTH_RADIUS = 6372797.0;


	/**
	 * Returns the squared planar distance in square meters, cheap enough for ranking candidates;
	 * it is not on the same scale as approxDistance. e.g. 0.05 degrees of longitude on the
	 * equator: cos 0 = 1, 0.05 * 111300 = 5565 m, result 30,969,225.
	 */
	public static double relativeDistance(double lat1, double lon1, double lat2, double lon2)
	{
		//convert degree to radian
		double cosLat = Math.cos(lat1 * DEG_TO_RAD);

		//e.g. .05 degrees * 111.3 km/degree along the longitude, which is this case is across the equator
		//in the equator case cosLat is 1, at the poles, cosLat is 0

		//longitude distance varies with latitude, look at cos of the latitude
		double dDelLatDist = (lat1 - lat2) * SPHEROID_LATITUDE_DISTANCE;
		// Only lat1 scales the longitude difference, so swapping the two points can change the
		// result slightly.
		double dDelLonDist = (lon1 - lon2) * cosLat * EQUATOR_LONGITUDE_DISTANCE;

		//use Pythagorean distance, this value gives a "sane" distance between two coords, roughly accurate for near by coords
		double pythagoreanDistance = Math.pow(dDelLatDist, 2) + Math.pow(dDelLonDist, 2);
		return pythagoreanDistance;
	}

	public static long approxDistance(double lat1, double lon1, double lat2, double lon2)
	{
		return Math.round(Math.sqrt(relativeDistance(lat1,lon1,lat2,lon2)));
	}

	public static long accurateDistance(double lat1, double lon1, double lat2, double lon2)
	{
		double radLat1 = lat1 * DEG_TO_RAD;
		double radLat2 = lat2 * DEG_TO_RAD;
		double radLng1 = lon1 * DEG_TO_RAD;
		double radLng2 = lon2 * DEG_TO_RAD;
		double deltaLat = radLat1 - radLat2;
		double deltaLon = radLng1 - radLng2;
        double haversineVal = 2.0 * Math.asin(Math.sqrt(Math.pow(Math.sin(deltaLat / 2.0), 2.0)
				       + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(deltaLon / 2.0), 2.0)));
        // Haversine on a sphere of the mean radius; one degree of latitude gives about 111,226 m.
        double distance = haversineVal * QUADRATIC_MEAN_EARTH_RADIUS;
        
		return Math.round(distance);
	}
}
