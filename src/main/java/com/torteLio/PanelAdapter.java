/*
 * Pages a ViewPager through a fixed list of ready-made views. Each page is added to the container
 * when instantiated and removed when destroyed, and the view itself serves as the page key.
 */
package com.torteLio;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * AcLive 功能面板的翻页适配器：每一页是一个已填充好的 View。
 */
public class PanelAdapter extends PagerAdapter {
	private List<View> pages;

	public PanelAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
