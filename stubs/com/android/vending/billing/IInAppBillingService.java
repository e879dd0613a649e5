// Stand-in for Google Play's in-app billing service (AIDL, API version 3). A store bound here answers
// unpaid: every call gets response code 3 (billing unavailable). Only a test's own Stub, connected by
// the test itself, can answer otherwise.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {

	int BILLING_UNAVAILABLE = 3;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {

		public static IInAppBillingService asInterface(IBinder binder) {
			if (binder instanceof IInAppBillingService) {
				return (IInAppBillingService) binder;
			}
			return new Unavailable();
		}
	}

	/** The store as it answers here: billing unavailable. */
	class Unavailable implements IInAppBillingService {

		private static Bundle unavailable() {
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
			return bundle;
		}

		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			return unavailable();
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			return unavailable();
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			return unavailable();
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return BILLING_UNAVAILABLE;
		}
	}
}
