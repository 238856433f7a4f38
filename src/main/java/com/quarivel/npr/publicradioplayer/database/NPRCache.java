/*
 * Static category store and load pair; saving keeps nothing and loading always returns null.
 */
package com.quarivel.npr.publicradioplayer.database;

import com.quarivel.npr.publicradioplayer.data.Category;

public class NPRCache {


    public static void saveCategories(Category[] categories){
	}
	
	public static Category[] loadCategories(){

        return null;
	}

	
}
