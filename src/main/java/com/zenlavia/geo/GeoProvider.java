package com.zenlavia.geo;

/**
 * Selects the backend GeoLocation queries; ZENLAVIA is its default.
 */
public enum GeoProvider
{
	ZENLAVIA,
	GOOGLE,
}
