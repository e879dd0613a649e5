package com.zalritor.core;

/**
 * Enum structure that will store the video ad type.
 */
public enum VideoAdType {
	AD_COLONY("adcolony"), VUNGLE("vungle");

	private String name;

	private VideoAdType(String name) {
		this.name = name;
	}

	/**
	 * Will return a video ad type enum, given a string
	 * @param name The video ad type name, compared ignoring case
	 * @return The matching video ad type, or null if none matches
	 */
	public static VideoAdType getAdTypeWithName(String name){
		for(VideoAdType currentType : VideoAdType.values()){
			if(currentType.name.equalsIgnoreCase(name))
				return currentType;
		}

		return null;
	}
}
