/*
 * Photo wall screen. It keeps MClassActivity's layout and back navigation but swaps the adapter,
 * so each row is an ImageView that ImageLoader fills from the URL at that position in
 * School.ClassNameItem.
 */
package com.brivevik.school;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.brivevik.school.download.ImageLoader;

/** The photo wall: each entry of School.ClassNameItem is a picture's URL, shown as the picture. */
public class PhototWallActivity extends MClassActivity {
	@Override
	protected String title() {
		return getString(R.string.photowall);
	}

	@Override
	protected ListAdapter adapter() {
		final ImageLoader loader = new ImageLoader(this, School.imagepath);
		return new ArrayAdapter<String>(this, 0, School.ClassNameItem) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row can be cast to ImageView because this adapter creates no other
				// view. The layout id 0 is never inflated, since getView is overridden.
				ImageView view = convertView != null ? (ImageView) convertView : new ImageView(getContext());
				loader.DisplayImage(getItem(position), view);
				return view;
			}
		};
	}
}
