/*
 * Wraps the Google Play in-app billing service to price and sell the coin packs. Construction
 * binds to the store, and once it is connected a worker thread fetches store prices into the
 * shared ShoppingBundle items. buyStuff starts a purchase with a random payload, and the activity
 * passes the store's reply to processActivityResult. A matching payload leads to consumption on a
 * background thread, followed by a purchaseConsumed callback. mService, parentActivity and
 * mLatestPurchasePayload are shared across these steps and their threads.
 */
package com.zalritor.twopics;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingService {

	private Context context;
	/**
	 * Listener for price and purchase callbacks; only buyStuff sets it, so callbacks reach nobody
	 * until a purchase has been started.
	 */
	private ShoppingActivityInterface parentActivity;
	private List<ShoppingBundle> shoppingOptions;
	/**
	 * Codes at or below this value are looked up in the second table of getResponseDesc.
	 */
	private static final int IABHELPER_ERROR_BASE     = -1000;
	/**
	 * Billing binder; null before the connection completes and after the store disconnects, which
	 * buyStuff and consumePreviousPurchase check.
	 */
	IInAppBillingService mService;
	/**
	 * Payload of the latest accepted buy intent, compared with the store's reply in
	 * processActivityResult.
	 */
	private String mLatestPurchasePayload;
	
	
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
           IBinder service) {
            // Prices are requested as soon as the binder arrives, so they are fetched again on
            // each reconnection.
            mService = IInAppBillingService.Stub.asInterface(service);
            requestAvailablePurchases();
        }
    };
	
	
	public ShoppingService(Context context)
	{
		this.context = context;		
		// The explicit package limits the bind to the Play Store app, and BIND_AUTO_CREATE starts
		// the service if needed; the binder arrives later through mServiceConn.
		context.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn, Context.BIND_AUTO_CREATE);
	}
			
	public void disconnect() {
	    if (mServiceConn != null) {
	        try {
	            // unbindService throws IllegalArgumentException when the connection is not bound,
	            // for example on a second disconnect; that case is ignored.
	            context.unbindService(mServiceConn);
	        }
	        catch (IllegalArgumentException ex) {
	        }
	    }
	}

	
	public List<ShoppingBundle> getShoppingOptions() {
		// Built once from the static bundles, so price updates made through this list also change
		// ShoppingBundle.ITEM1 to ITEM5.
		if (shoppingOptions == null) {
			shoppingOptions = new ArrayList<ShoppingBundle>(
					Arrays.asList(	ShoppingBundle.ITEM1, 
									ShoppingBundle.ITEM2, 
									ShoppingBundle.ITEM3, 
									ShoppingBundle.ITEM4, 
									ShoppingBundle.ITEM5));
		}
		return shoppingOptions;
	}
	

    private void requestAvailablePurchases(){
    	// The binder query blocks, so it runs on its own thread, and pricesUpdated is called on
    	// that worker thread.
    	new Thread(new Runnable() {
 		    public void run() {
 		    	ArrayList skuList = ShoppingBundle.getSKUList();
 		    	Bundle querySkus = new Bundle();
 		    	querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
 		    	
 		    	Bundle skuDetails ;
 				try {
 					// 3 is the billing API version, and "inapp" limits the query to one-time
 					// products.
 					skuDetails = mService.getSkuDetails(3, context.getPackageName(), "inapp", querySkus);
				} catch (RemoteException e1) {
					e1.printStackTrace();
					return;
				}
 		    	
 		    	int response = skuDetails.getInt("RESPONSE_CODE");
 		    	// Any other code, such as 3 for billing unavailable, keeps the default prices and
 		    	// sends no callback.
 		    	if (response == 0) {
 		    	   ArrayList<String> responseList
 		    	      = skuDetails.getStringArrayList("DETAILS_LIST");
 		    	   
 		    	   for (String thisResponse : responseList) {
 		    	      JSONObject object;
					try {
						// A malformed entry is skipped and the loop moves on to the next SKU.
						object = new JSONObject(thisResponse);
	 		    	      String sku = object.getString("productId");
	 		    	      String price = object.getString("price");
	 		    	     setInAppPurchasePrice(sku, price);
					} catch (JSONException e) {
						e.printStackTrace();
					}
 		    	      
 		    	   }
 		    	   
 		    	   // Success
 		    	   if (parentActivity != null) {
 		    		   parentActivity.pricesUpdated();
 		    	   }
 		    	}	   	
 		    }
 		}).start();    	
 	}
	
	
    public void setInAppPurchasePrice(String strSku, String strPrice) {
    	// A returned SKU that matches no bundle is ignored.
    	ShoppingBundle bundle = getShoppingBundle(strSku);
    	if (bundle != null) {
        	bundle.setPrice(strPrice);
    	}
    }

    /* Find a matching ShoppingBundle object for the given SKU string
     * 
     * @param strSku 	A valid SKU string of a given ShoppingBundle object 
     */
	private ShoppingBundle getShoppingBundle(String strSku)
	{
		// Linear search over the options; returns null when no SKU matches.
		Iterator<ShoppingBundle> iterator = getShoppingOptions().iterator();
		while (iterator.hasNext()) {
			ShoppingBundle item = iterator.next();
			if (item.getSKU().equals(strSku)) {
				return item;
			}
		}
		return null;
	}
    		 		
	public void buyStuff(String strSKU, int nRequestCode, ShoppingActivityInterface parentActivity)
	{
		// Stored before the service check, so later callbacks reach this caller even when this
		// attempt returns early.
		this.parentActivity = parentActivity;
		if (mService == null) {
			Log.e("mService is null", "IInAppBillingService");
			return;
		}
		try {
			Random rn = new Random();
			// The payload is a short number string sent with the buy intent and echoed back in the
			// purchase data.
			int number = Math.abs(rn.nextInt()) % 1000;
			Bundle buyIntentBundle = mService.getBuyIntent(3, context.getPackageName(), strSKU, "inapp", Integer.toString(number));
			
            // A reply without RESPONSE_CODE counts as 0 and opens the purchase screen; 7 consumes
            // the owned items instead, and any other code does nothing.
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response == 0) {
            	mLatestPurchasePayload = Integer.toString(number);	// save the value for later verification
                // parentActivity must also be an Activity: the purchase screen is launched from
                // it, and the result comes back to its onActivityResult under nRequestCode.
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                ((Activity)parentActivity).startIntentSenderForResult(pendingIntent.getIntentSender(), nRequestCode, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
            } 
            else if (response == 7) {            	
            	// Item already owned
            	consumePreviousPurchase();            	
            }
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}

	
    //tells a bundle has a response code and it returns it 
    int getResponseCodeFromBundle(Bundle b) {
        // A missing code counts as success and a Long is narrowed to int; any other type throws a
        // RuntimeException that propagates out of buyStuff.
        Object o = b.get("RESPONSE_CODE");
        int response;
        if (o == null) {
            response = 0;
        } 
        else if (o instanceof Integer) {
            response = ((Integer) o).intValue();
        }
        else if (o instanceof Long) {
            response = (int) ((Long) o).longValue();
        }
        else {
        	throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
        }
        return response;
    }
	
	
	/**
	 * Formats a code as "code:text"; for example, 7 gives "7:Item Already Owned", while 9, past
	 * the first table, gives "9:Unknown".
	 */
	public static String getResponseDesc(int code) {
		String[] iab_msgs = ("0:OK/1:User Canceled/2:Unknown/" + 
				"3:Billing Unavailable/4:Item unavailable/" +
				"5:Developer Error/6:Error/7:Item Already Owned/" + 
				"8:Item not owned").split("/");
		String[] iabhelper_msgs = ("0:OK/-1001:Remote exception during initialization/" +
                     "-1002:Bad response received/" +
                     "-1003:Purchase signature verification failed/" +
                     "-1004:Send intent failed/" +
                     "-1005:User cancelled/" +
                     "-1006:Unknown purchase response/" +
                     "-1007:Missing token/" +
                     "-1008:Unknown error").split("/");
		String strRespCode;
		// Maps -1000 to index 0 and -1001 to index 1, so -1002 yields "-1002:Bad response
		// received"; -1009 and lower fall outside the table, and codes from -999 to -1 are
		// reported as unknown.
		if (code <= IABHELPER_ERROR_BASE) {
			int index = IABHELPER_ERROR_BASE - code;
			if (index >= 0 && index < iabhelper_msgs.length) strRespCode = iabhelper_msgs[index];
			else strRespCode = String.valueOf(code) + ":Unknown IAB Helper Error";
		}
		else if (code < 0 || code >= iab_msgs.length)
			strRespCode = String.valueOf(code) + ":Unknown";
		else
			strRespCode = iab_msgs[code];
		
		return strRespCode;
	}			
	

	private void consumePreviousPurchase() {
		// Runs on the caller's thread, while each consumption below gets its own thread.
		if (mService == null) return;
		
		Bundle ownedItems;
		try {
			// A null continuation token asks for the first page of owned items only.
			ownedItems = mService.getPurchases(3, context.getPackageName(), "inapp", null);
			if (ownedItems == null) return;
		} catch (RemoteException e) {
			e.printStackTrace();
			return;
		}
		
		int response = ownedItems.getInt("RESPONSE_CODE");
		if (response == 0) {
		   ArrayList<String> ownedSkus =
		      ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		   ArrayList<String>  purchaseDataList =
		      ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		   
		   // Every owned item is consumed, not only the SKU being bought.
		   for (int i = 0; i < purchaseDataList.size(); ++i) {
			      String purchaseData = purchaseDataList.get(i);
			      JSONObject jo;
				try {
					jo = new JSONObject(purchaseData);
				    String sku = jo.getString("productId");
				    String purchaseToken = jo.getString("purchaseToken");
				    consumePurchase(purchaseToken, sku, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}			      
		   }
		   
		}
	}
	
	
	private void consumePurchase(final String purchaseToken, final String sku, final boolean displayMessage) {
    	// One thread per token; the listener is notified once the consume call returns without a
    	// RemoteException, whatever response code it gives.
    	new Thread(new Runnable() {
		    public void run() {
		    	try {
		    		mService.consumePurchase(3, context.getPackageName(), purchaseToken);
					consume(sku, displayMessage);
				} catch (RemoteException e) {
					e.printStackTrace();
				}			      
		    }
		}).start();
	}
	
	
	private void consume(String sku, boolean displayMessage)
	{
		// bundle is null for an unknown SKU and is passed to purchaseConsumed unchanged, on the
		// consuming worker thread.
		ShoppingBundle bundle = getShoppingBundle(sku);
		
    	if (parentActivity != null) {
    		parentActivity.purchaseConsumed(bundle);
    	}		
	}
	
	
	/* This method is called from 'onActivityResult' method of the parent activity.
	 * It checks whether the developer payload of the purchase matches the one
	 * saved for the latest purchase request, then consumes the purchase
	 * and notifies the parent activity about the change
	 */
	public void processActivityResult(int requestCode, int resultCode, Intent data) {
		// Precondition: data is non-null and mLatestPurchasePayload was set by an accepted
		// buyStuff call.
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		
	      JSONObject jo;
		try {
			jo = new JSONObject(purchaseData);
	        String sku = jo.getString("productId");
	        String payload = jo.getString("developerPayload");
	        final String purchaseToken = jo.getString("purchaseToken");
		      
	        // Only a payload equal to the saved one is consumed; clearing the saved value makes a
	        // repeated delivery of the same result fail this check.
	        if (mLatestPurchasePayload.compareTo(payload) == 0) {
	        	mLatestPurchasePayload = "";
	        	final String sku1 = sku;
				Thread thread = new Thread() {
				    @Override
				    public void run() {
				    	consumePurchase(purchaseToken, sku1, true);
				    }
				};
				thread.start();
	        }
	      
	       
		} catch (JSONException e) {
			// Malformed purchase data is logged and the purchase is left unconsumed.
			e.printStackTrace();
			return;
		}
		
	}

}
