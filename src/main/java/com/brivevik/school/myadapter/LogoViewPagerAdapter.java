package com.brivevik.school.myadapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivevik.school.data.PageItem;
import com.brivevik.school.download.ImageLoader;

import java.util.List;

/**
 * Endless banner pager: page n shows item n % size. The caller doubles the list, so with the
 * pager's three live pages one view is never needed on two pages at once.
 */
public class LogoViewPagerAdapter extends PagerAdapter {
	List<PageItem> list;
	ImageLoader loader;

	public LogoViewPagerAdapter(List<PageItem> list, ImageLoader loader) {
		this.list = list;
		this.loader = loader;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PageItem item = list.get(position % list.size());
		ImageView view = item.getImageView();
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		loader.DisplayImage(item.getItemUrl().getSmallImage(), view);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
