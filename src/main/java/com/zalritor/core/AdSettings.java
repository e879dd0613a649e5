package com.zalritor.core;

public class AdSettings {

		/**
		 * One slot per AdType, read and written through adType.getIndex(). Every slot starts at 0,
		 * so an ad type never set reads as disabled.
		 */
		private int[] frequencies = new int[AdType.values().length];
		
		private AdType defaultAd;
		
		private int adFrequency;
		
		private int crossHints;
		private int crossLimit;
		
		private int videoHints;
		private VideoAdType videoAdType;

		 /**
		  * Package-private, so code outside this package gets instances only from
		  * defaultSettings() or emptySettings().
		  */
		 AdSettings(){};
		
		/**
		 * Returns the default settings.
		 * @return The default settings
		 */
		public static AdSettings defaultSettings(){
			 AdSettings newSettings = new AdSettings();
			
			 newSettings.setFrequency(AdType.CROSS, 1);
			 newSettings.setFrequency(AdType.START_APP, 2);
			 newSettings.setFrequency(AdType.AD_MOB, 0);
			 newSettings.setFrequency(AdType.CHARTBOOST, 0);
			 newSettings.setFrequency(AdType.MOBILE_CORE, 0);
			 newSettings.setFrequency(AdType.APP_NEXT, 0);
			 
			 newSettings.setDefaultAdType("Chartboost");
			 // Per getAdFrequency, 6 means an ad is shown every sixth level.
			 newSettings.setAdFrequency(6);
			
				newSettings.setCrossHints(0);
			 
			 newSettings.setDefaultVideoAdType("vungle");
			 
			 newSettings.setVideoHints(2);
			 // Per getCrossLimit, a limit of 0 means cross promotion stops once any free hint has
			 // been given.
			 newSettings.setCrossLimit(0);
			 return newSettings;
		}
		
		
		/**
		 * Returns empty settings. Will disable all ads.
		 * @return Empty settings.
		 */
		public static AdSettings emptySettings(){
			// All counts stay 0 and defaultAd and videoAdType stay null, so callers of
			// getDefaultAd() and getDefaultVideoType() must handle null.
			AdSettings nSettings = new AdSettings();
			
			
			
			return nSettings;
		}
		
		
		/**
		 * Sets the ad frequency for a certain ad
		 * @param adType The type of the ad the user is adding rules for.
		 * @param frequency The number of ads. 0 to disable.
		 */
		public void setFrequency(AdType adType, int frequency){
			frequencies[adType.getIndex()]=frequency;
		}
		
		/**
		 * Returns how many slots the specified ad type takes in the ad pipeline.
		 * @param adType The ad type we want the frequency for
		 * @return The number of slots for this ad type, 0 if disabled.
		 */
		public int getFrequency(AdType adType){
			return frequencies==null ? 0 : frequencies[adType.getIndex()];
		}
		
		/**
		 * Sets the new default ad source
		 * @param adTypeName The name of the default ad type
		 */
		public void setDefaultAdType(String adTypeName) {
			this.defaultAd = AdType.getAdTypeWithName(adTypeName);
		}
		   
		/**
		 * Returns the desired ad frequency. Each nth levels, display and ad.
		 * 
		 * @return the desired ad frequency.
		 */
		public int getAdFrequency() {
			return adFrequency;
		}

		/**
		 * Sets the desired ad frequency.
		 * 
		 * @param adFrequency
		 *            ad frequency.
		 */
		public void setAdFrequency(int adFrequency) {
			this.adFrequency = adFrequency;
		}

		/**
		 * Returns the number of reward hints for cross promotion.
		 * @return number of reward hints.
		 */
		public int getCrossHints() {
			return crossHints;
		}

		/**
		 * Sets the number of reward hints on cross promo.
		 * 
		 * @param crossHints
		 *            number of hints
		 */
		public void setCrossHints(int crossHints) {
			this.crossHints = crossHints;
		}

		/**
		 * get the limit for cross promotion. If the user has given free hints
		 * more than this limit, cross promotion should not appear.
		 * 
		 * @return the maximum number of hints.
		 */
		public int getCrossLimit() {
			return crossLimit;
		}

		/**
		 * Set the limit for hint rewards for corss promotion.
		 * 
		 * @param crossLimit
		 *            limit for free hints.
		 */
		public void setCrossLimit(int crossLimit) {
			this.crossLimit = crossLimit;
		}
		
		public void setDefaultVideoAdType(String name) {
			this.videoAdType = VideoAdType.getAdTypeWithName(name);
		}

		/**
		 * Returns the amount of hints for a video.
		 * @return returns the amount of hints for a video.
		 */
		public int getVideoHints() {
			return videoHints;
		}

		/**
		 * Set the number of hints for a video.
		 * @param videoHints number of hints for video.
		 */
		public void setVideoHints(int videoHints) {
			this.videoHints = videoHints;
		}

		public AdType getDefaultAd() {
			return defaultAd;
		}

		
		public VideoAdType getDefaultVideoType(){
			return videoAdType;
		}
}
