// Stand-in for AndBase's AbPullGridView: a layout wrapping a GridView; pulling is not offered here.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class AbPullGridView extends LinearLayout {

	private GridView gridView;

	public AbPullGridView(Context context) {
		super(context);
		init(context);
	}

	public AbPullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		gridView = new GridView(context);
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public GridView getGridView() {
		return gridView;
	}

	public void setAdapter(ListAdapter adapter) {
		gridView.setAdapter(adapter);
	}

	/** No pull-to-refresh in this stand-in; the only caller passes false. */
	public void setPullRefreshEnable(boolean enable) {
	}

	/** No load-more in this stand-in; the only caller passes false. */
	public void setPullLoadEnable(boolean enable) {
	}
}
