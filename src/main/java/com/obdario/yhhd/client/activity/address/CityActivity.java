/*
 * Declares an empty class with no fields or methods.
 */
package com.obdario.yhhd.client.activity.address;

public class CityActivity {}
