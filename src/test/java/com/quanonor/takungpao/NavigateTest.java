package com.quanonor.takungpao;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigateTest {

	@Test
	public void guideShowsFourPages() {
		NavigateActivity activity = Robolectric.setupActivity(NavigateActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_Navigate_show);
		assertEquals(4, pager.getAdapter().getCount());
	}
}
