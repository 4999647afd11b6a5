/*
 * Pairs an ImageView with the ItemUrl it shows; both are fixed at construction.
 */
package com.brivevik.school.data;

import android.widget.ImageView;

public class PageItem {
	private ImageView img;
	private ItemUrl item;
	public PageItem(ImageView imgview,ItemUrl itemurl){
		item = itemurl;
		img = imgview;
	}
	public ItemUrl getItemUrl(){
		return item;
	}
	public ImageView getImageView(){
		return img;
	}

	
}
