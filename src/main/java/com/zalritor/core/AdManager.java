package com.zalritor.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides which ad type should be displayed next and when ads may be shown.
 */
public class AdManager {
	
	private boolean shouldDisplayAdsGlobally;
	private int currentIndex;
	private List<AdType> adPipeline;
	private Context context;
	
	private boolean userHasEnteredGame;
	
	private boolean firstRun;
		
	private boolean skipAd;
	private int levelsPlayedSinceAd;
	
	private AdSettings adSettings;
	
	/**
	 * Constructor.
	 * Will build the initial ad pipeline, using the persisted settings (or the defaults).
	 */
	public AdManager(Context context){
		this.context = context;

		currentIndex = 0;
		userHasEnteredGame = false;
		skipAd = false;
		levelsPlayedSinceAd = 0;
		
		/*Load the boolean value from the shared preferences to indicate if 
		the user has disabled ads at all*/
		loadDisplayAdsGlobal();
		
		adSettings = AdSettingsPersister.loadPersistedSettings(this.context);
		
		buildAdPipeline();
		
		readFirstRun();
	}

	private void readFirstRun() {
		SharedPreferences shar = context.getSharedPreferences("GlobalPrefs", 0);
		firstRun = shar.getBoolean("FirstRun", true);
	}
	
	private void saveFirstRun() {
		SharedPreferences prefs = context.getSharedPreferences("GlobalPrefs", 0);
		prefs.edit().putBoolean("FirstRun", firstRun).commit();
	}
	
	/**
	 * Set the ad frequencies for all ad types.
	 * @param newSettings The new settings
	 */
	public void setAdSettings(AdSettings newSettings){
		this.adSettings = newSettings;

		AdSettingsPersister.persistSettings(this.context, newSettings);
		
		buildAdPipeline();		
	}
	
	/**
	 * Disables ads globally. Stores the information usign SharedPrefs.
	 */
	public void disableAdsGlobally(){
		 shouldDisplayAdsGlobally = false;
		 
		 saveDisplayAdsGlobal();
	}
	
	/**
	 * Loads the information from SharedPrefs. The shouldDisplayAdsGlobally 
	 * will remember if the user has disabled ads or not.
	 */
	private void loadDisplayAdsGlobal(){
		SharedPreferences shar = context.getSharedPreferences("GlobalPrefs", 0);
		shouldDisplayAdsGlobally = shar.getBoolean("AdsEnabledGlobaly", true);		
	}	
	
	/**
	 * Saves the information on the SharedPrefs that indicates if the user 
	 * disabled ads or not.
	 */
	public void saveDisplayAdsGlobal(){
		SharedPreferences prefs = context.getSharedPreferences("GlobalPrefs", 0);
		prefs.edit().putBoolean("AdsEnabledGlobaly", shouldDisplayAdsGlobally).commit();
	}
	
	
	/**
	 * Builds the ad pipeline, using the specified ad frequencies
	 */
	private void buildAdPipeline(){
		adPipeline=new ArrayList<AdType>();
		
		AdType adTypes[] = AdType.values();
		
		for(AdType currenAd: adTypes){
			int adFreq = adSettings.getFrequency(currenAd);
			
			if(adFreq>0){
				for(int i=0;i<adFreq; i++){
					adPipeline.add(currenAd);
				}
			}
		}
	}

	/**
	 * A get method to get the next ad type in the pipeline.
	 * Usually, you would call this method right after the player has cleared a level.
	 * If the recommended ad type is CROSS, then you should display an ad-wall on the top of the current 
	 * screen.
	 * 
	 * @return Ad Type recommended for the next level.
	 * Null on the first run or when no ad types are configured.
	 */
	public AdType getNextAdType(){
		AdType currentAdType=null;
		
		if(firstRun){
			firstRun = false;
			saveFirstRun();
		}else if(adPipeline==null ||adPipeline.size()==0){
			// no ad types configured
		
		}else{
			if(currentIndex>=adPipeline.size()){
				currentIndex=0;
			}
			
			currentAdType=adPipeline.get(currentIndex);
			
			currentIndex++;	
		}
		return currentAdType;
	}

	/**
	 * In any case, we will have an ad source fallback.
	 * This method will return the default ad type in case something went wrong.
	 * @return The ad type that will be returned in the default case (e.g., despite having chosen StartApp, 
	 * chartboost has failed).
	 */
	public AdType getFallbackAdType(){
		return adSettings==null ? null : adSettings.getDefaultAd();
	}
	
	/**
	 * This method will tell the caller if they can/should display cross promotions. 
	 * This is tied to the cross ad frequency setting.
	 * 
	 * @return True if ad cross item maybe displayed.
	 */
	public boolean areCrossAdsEnabled(){
		return adSettings.getFrequency(AdType.CROSS)!=0;
	}
	
	/**
	 * Tells if the vungle video should be played.
	 * @return True if the vungle video may be displayed
	 */
	public boolean shouldDisplayVungle(){
		return adSettings.getVideoHints()!=0;
	}

	/**
	 * Returns the number of video coins set in the settings
	 * @return The number of video coins. Returns 0 in case none were set.
	 */
	public int getVideoCoins(){
		return adSettings.getVideoHints();
	}

	public VideoAdType getDefaultVideoType(){
		return adSettings.getDefaultVideoType();
	}
	
	
	/**
	 * Tells if the user still allows ads to be displayed at all.
	 * @return True if ads should be displayed.
	 * False if not
	 */
	public boolean shouldDisplayAdsGlobal(){
		return shouldDisplayAdsGlobally;
	}

	/**
	 * Sets the flag that indicates that the user has entered the game.
	 * This method should be called when tapping on the first level.
	 * 
	 * Marks the game entering flag as true, satisfies the condition for interstitial to be displayed.
	 */
	public void setHasEnteredGame(){
		this.userHasEnteredGame=true;
	}
	
	/**
	 * Will return if the back button should display an interstitial.
	 * @return True if should display the interstitial.
	 */
	public boolean shouldDisplayAdOnBack(){
		return userHasEnteredGame;
	}
	
	/**
	 * This method should be called when the user just cleared a level and we want to see if we can
	 * display another ad. If the frequency of no-ad interstitials is reached, then the method will mark
	 * the next frequency number of levels as no-ad.
	 * @return True if the next clear level should display an ad.
	 */
	public boolean shouldDisplayAdOnGame(){
		boolean shouldLaterDisplayAd=false;
		
		if(skipAd){//if the skip is enabled, we don't display the ad this time and disable the skip
			skipAd=false;
		}else if(levelsPlayedSinceAd>=adSettings.getAdFrequency()){
			levelsPlayedSinceAd=0;
			shouldLaterDisplayAd=true;
		}
		
		return shouldLaterDisplayAd;
	}
	
	/**
	 * Sets whether the next ad display check should be skipped.
	 * @param toSkipAd 
	 * 				True if we want to skip a display this time
	 */
	public void setSkipAd(boolean toSkipAd){
		this.skipAd=toSkipAd;
	}
	
	
	/**
	 * Marks the moment when the user has completed a level and did not see an ad (decides the frequency of ads after a safe number
	 * of levels).
	 */
	public void addNoAdCompletedGame(){
		this.levelsPlayedSinceAd++;
	}
	
	/**
	 * Returns the hints rewarded for a cross promotion, as long as today's reward limit has not been reached.
	 * @return The number of reward hints, or 0 if no reward is available
	 */
	public int getCrossRewardTotalHints(CrossAdManager adManager){
		int hintsGiven=adManager.getGivenRewardsForToday();
		if(adSettings.getCrossLimit()>hintsGiven && adSettings.getCrossLimit()>0){
			return adSettings.getCrossHints();
		}
		
		return 0;
	}

	/**
	 * Returns the store address of this app, used for rating.
	 * @return The redirect address
	 */
	public String getRatingRedirect(){
		String ratingAddress = "market://details?id=";
		
		String packageName = context.getApplicationContext().getPackageName();
		
		return ratingAddress+packageName;
	}
}
