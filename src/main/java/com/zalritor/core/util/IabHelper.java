package com.zalritor.core.util;

/**
 * In-app billing helper. Purchases go through ShoppingService, so there is nothing to release here.
 */
public class IabHelper {

	public void dispose() {
	}
}
