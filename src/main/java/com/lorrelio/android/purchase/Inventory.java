/*
 * Holds purchases in two places: a list kept in insertion order for index access, and a map keyed
 * by sku for lookup. addPurchase and erasePurchase keep the two in step.
 */
package com.lorrelio.android.purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	ArrayList<Purchase>			purchases = new ArrayList<Purchase>();
    Map<String, Purchase>       inventorys = new HashMap<String, Purchase>();
    Inventory(){
    	
    }
    public Purchase getInventory(String sku){
    	return inventorys.get(sku);
    }
    public boolean hasPurchase(String sku){
    	return inventorys.containsKey(sku);
    }
    public void erasePurchase(String sku){
    	if(inventorys.containsKey(sku)){
    		Purchase p = inventorys.get(sku);
    		inventorys.remove(sku);
    		// List removal drops the first element equal to the purchase taken from the map.
    		purchases.remove(p);
    	}
    }
    List<Purchase> getAllPurchases(){
    	return new ArrayList<Purchase>(inventorys.values());
    }
    /**
     * A second purchase with the same sku replaces the map entry but is appended to the list
     * again, so count() can then exceed getAllPurchases().size().
     */
    void addPurchase(Purchase p){
    	inventorys.put(p.getSku(), p);
    	purchases.add(p);
    }
    public int count(){
    	return purchases.size();
    }
    /**
     * Returns null for any index outside 0..count()-1 instead of throwing.
     */
    public Purchase get_by_index(int index){
    	if(index >= 0 && index < purchases.size()){
    		return purchases.get(index);
    	}
    	return null;
    }
}
