package app.keyboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The installed add-ons list: its rows come from a delegate adapter, which getEntry hands out as
 * the owner of each row.
 */
public class InstalledAdapter extends BaseAdapter {

	private BaseAdapter delegate;

	public void setDelegate(BaseAdapter delegate) {
		this.delegate = delegate;
	}

	public Object getEntry(int position) {
		return delegate;
	}

	@Override
	public int getCount() {
		return delegate.getCount();
	}

	@Override
	public Object getItem(int position) {
		return delegate.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return delegate.getItemId(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return delegate.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return delegate.getView(position, convertView, parent);
	}
}
