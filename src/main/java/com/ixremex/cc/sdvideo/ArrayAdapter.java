package com.ixremex.cc.sdvideo;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the given list (kept, not copied, so it must be mutable for add). Subclasses
 * supply getView and may change mObjects while holding mLock.
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {

	protected final Object mLock = new Object();
	protected List<T> mObjects;

	/**
	 * The context is not kept.
	 */
	public ArrayAdapter(Context context, List<T> objects) {
		mObjects = objects;
	}

	public void add(T object) {
		synchronized (mLock) {
			mObjects.add(object);
		}
		// Listeners are told outside the lock.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it change.
		return position;
	}
}
