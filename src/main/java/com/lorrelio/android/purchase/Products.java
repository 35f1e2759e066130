/*
 * Stores product details for skus in a map keyed by sku and in a list kept in arrival order.
 * addSkuDetails is the only method that writes to either one.
 */
package com.lorrelio.android.purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Products {
	private Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private ArrayList<SkuDetails>   mproducts = new ArrayList<SkuDetails>();
	Products(){
		
	}
	public SkuDetails getSkuDetails(String sku){
		return mSkuMap.get(sku);
	}
	public boolean hasDetails(String sku){
		return mSkuMap.containsKey(sku);
	}
	void addSkuDetails(SkuDetails d){
		mSkuMap.put(d.getSku(), d);
		mproducts.add(d);
	}
	/**
	 * Returns a fresh list of the map's keys, so each sku with details appears once even if it was
	 * added twice.
	 */
	List<String> getAllOwnedProductIds(){
		return new ArrayList<String>(mSkuMap.keySet());
	}
	int count(){
		return mproducts.size();
	}
	/**
	 * Out-of-range indexes give null, not an exception.
	 */
	SkuDetails get_by_index(int index){
		if(index >= 0 && index < mproducts.size()){
		return mproducts.get(index);
		}
		return null;
	}
	SkuDetails get_by_key(String key){
		return mSkuMap.get(key);
	}
}
