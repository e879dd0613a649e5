/*
 * Describes the five coin packs on sale, each pairing a store SKU with a coin count and a display
 * price. The private constructor means the packs exist only as the static ITEM1 to ITEM5
 * instances. Their prices start as fixed strings that the billing code overwrites with store
 * prices.
 */
package com.zalritor.twopics;

import java.util.ArrayList;

public class ShoppingBundle {
	
	private static final String EURO = "\u20ac";

	public static final String SKU_600_COINS = "coins_pack_600";
	public static final String SKU_1300_COINS = "coins_pack_1300";
	public static final String SKU_3500_COINS = "coins_pack_3500";
	public static final String SKU_8000_COINS = "coins_pack_8000";
	public static final String SKU_20000_COINS = "coins_pack_20000";
	
	/**
	 * Default prices, shown until the store returns its own; each is the amount followed by the
	 * euro sign.
	 */
	public static ShoppingBundle ITEM1 = new ShoppingBundle(SKU_600_COINS, 600, "0.89" + EURO); 
	public static ShoppingBundle ITEM2 = new ShoppingBundle(SKU_1300_COINS, 1300, "1.79" + EURO);
	public static ShoppingBundle ITEM3 = new ShoppingBundle(SKU_3500_COINS, 3500, "4.49" + EURO);
	public static ShoppingBundle ITEM4 = new ShoppingBundle(SKU_8000_COINS, 8000, "8.99" + EURO);
	public static ShoppingBundle ITEM5 = new ShoppingBundle(SKU_20000_COINS, 20000, "17.99" + EURO);

	private int coinsCount;
	private String price;
	private String SKU;

	private ShoppingBundle(String SKU, int coinsCount, String price)
	{
		this.SKU = SKU;
		this.coinsCount = coinsCount;
		this.price = price;
	}
		
	public String getPrice()
	{
		return price;
	}

	/**
	 * Mutates a shared static item, so a new price is seen by every holder of that bundle.
	 */
	public void setPrice(String price)
	{
		this.price = price;
	}
	
	public String getSKU()
	{
		return SKU;
	}
	public int getCoinsCount() {
		return coinsCount;
	}

	/**
	 * Builds a new list on each call, in ITEM1 to ITEM5 order, for use as the store query's
	 * product id list.
	 */
	public static ArrayList getSKUList()
	{
		ArrayList skuList = new ArrayList();
		skuList.add(SKU_600_COINS);
		skuList.add(SKU_1300_COINS);
		skuList.add(SKU_3500_COINS);
		skuList.add(SKU_8000_COINS);
		skuList.add(SKU_20000_COINS);
		return skuList;		
	}
	

}
