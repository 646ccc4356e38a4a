/*
 * Supplies spinner entries from a list of strings, each drawn as a TextView in the bundled
 * simple.otf font, with positions used as item IDs.
 */
package org.zalnerix.gameaelhadith.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.zalnerix.gameaelhadith.R;

public class SpinnerAdapter extends BaseAdapter {

	private List<String> data;

	private LayoutInflater inflater;

	private Typeface font;

	public SpinnerAdapter(Context context, List<String> objects) {
		data = objects;
		inflater = LayoutInflater.from(context);
		font = Typeface.createFromAsset(context.getAssets(),
				"fonts/simple.otf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of font_spinner_item must be a TextView for this cast, and a new view is
		// inflated on every call; BaseAdapter's drop-down view also comes from this method.
		TextView textView = (TextView) inflater.inflate(
				R.layout.font_spinner_item, parent, false);
		textView.setTypeface(font);
		textView.setText(data.get(position));
		return textView;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
