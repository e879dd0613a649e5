package com.zalritor.core;

/**
 * Enum structure that will store the ad type. It will try to be as generic as possible
 * so as to make the use of this feature easier with various ad types.
 */
public enum AdType {
	CROSS(0, "cross"), START_APP(1, "startapp"), AD_MOB(2, "admob"), CHARTBOOST(3,
			"chartboost"), MOBILE_CORE(4, "mobilecore"), APP_NEXT(5, "appnext");

	private int index;
	private String name;

	private AdType(int index, String name) {
		this.index = index;
		this.name = name;
	}
	
	/**
	 * Returns the index of the current enum field. Used as the position in the frequency array.
	 */
	public int getIndex() {
		return index;
	}
	
	/**
	 * Will return an ad type enum, given a string
	 * @param name The ad type name, compared ignoring case
	 * @return The matching ad type, or null if none matches
	 */
	public static AdType getAdTypeWithName(String name){		
		for(AdType currentType : AdType.values()){
			if(currentType.name.equalsIgnoreCase(name))
				return currentType;
		}
		
		return null;
	}
}
