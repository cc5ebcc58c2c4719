/*
 * Builds a new set of 15 fixed keyword strings on each call, keeping their mixed case, so callers
 * may change the returned set freely.
 */
package com.melsatix.joke.common;

import java.util.HashSet;
import java.util.Set;

public class U8AdKeyWord {

	public static Set<String> keyword(){
		Set<String> s = new HashSet<String>();
		s.add("gas");
		s.add("car");
		s.add("Insurance");
		s.add("traffic");
		s.add("mileage");
		s.add("fuel");
		s.add("Maintenance");
		s.add("guide");
		s.add("sale");
		s.add("loans");
		s.add("credit");
		s.add("auto");
		s.add("tv");
		s.add("machine");
		s.add("liquid crystal");
		
		return s;
	}
}
