/*
 * Callback contract through which the billing code reports consumed purchases and refreshed store
 * prices.
 */
package com.zalritor.twopics;

public interface ShoppingActivityInterface {
	public void purchaseConsumed(ShoppingBundle item);
	public void pricesUpdated();
}
