/*
 * Shows tafseer book titles as header-style rows, reusing each row through a Holder kept in its
 * tag.
 */
package org.zalnerix.gameaelhadith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.custom.CustomTextView;
import org.zalnerix.gameaelhadith.model.TafseerBooks;

public class TafseerBooksAdapter extends BaseAdapter {

	private Context context;
	private List<TafseerBooks> array;

	public TafseerBooksAdapter(Context context, List<TafseerBooks> array) {
		this.context = context;
		this.array = array;
	}

	@Override
	public int getCount() {
		// A null list yields a count of 0, so the list shows nothing instead of failing here.
		return array == null ? 0 : array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_header, parent, false);
			holder = new Holder();
			holder.setTitle((CustomTextView) convertView
					.findViewById(R.id.header_title));
			// Any drawables that item_header places around the title are cleared once at
			// inflation, and recycled rows keep that state, so rebinding need not repeat it.
			holder.getTitle().setCompoundDrawables(null, null, null, null);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		// Only the title text changes per bind, and the holder keeps the same CustomTextView for
		// the row's lifetime.
		holder.getTitle().setText(array.get(position).getTafseerbooktitle());
		return convertView;
	}

	/**
	 * Keeps one row's title view so that getView skips findViewById when a row is recycled.
	 */
	private class Holder {
		private CustomTextView title;

		public CustomTextView getTitle() {
			return title;
		}

		public void setTitle(CustomTextView title) {
			this.title = title;
		}
	}
}
