/*
 * Lists subjects as single text rows in the bundled font, showing a shortened title while the full
 * title and the subject ID travel along as view tags. Row views are recycled, and a tap on any row
 * goes to the SubjectsActivity that owns the list.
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
import org.zalnerix.gameaelhadith.activities.SubjectsActivity;
import org.zalnerix.gameaelhadith.model.SubjectInfo;
import org.zalnerix.gameaelhadith.utilities.Utilities;

public class SubjectsAdapter extends BaseAdapter implements View.OnClickListener {

	List<SubjectInfo> subjects;

	private final Typeface font;

	public SubjectsAdapter(Context context, List<SubjectInfo> subjectsList) {
		subjects = subjectsList;
		font = Typeface
				.createFromAsset(context.getAssets(), "fonts/simple.otf");
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return subjects.size();
	}

	@Override
	public Object getItem(int position) {
		return subjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// The font, the click listener and the TextView lookup are set up only when a row is
		// inflated, and recycled rows fetch the TextView from their tag instead.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.subject_item_layout, parent, false);
			textView = convertView.findViewById(R.id.tv_subject);
			textView.setTypeface(font);
			convertView.setOnClickListener(this);
			convertView.setTag(R.id.tag_subject_textview, textView);
		} else {
			textView = (TextView) convertView.getTag(R.id.tag_subject_textview);
		}
		textView.setText(Utilities.getShortText(subjects.get(position).title));
		// Tags are rewritten on every bind, so a recycled row reports the subject it now shows and
		// not the one it was created for.
		convertView.setTag(R.id.tag_subject_id, subjects.get(position).id);
		convertView.setTag(R.id.tag_subject_title, subjects.get(position).title);

		return convertView;
	}

	/**
	 * The row's context comes from the parent used for inflation in getView, and it must be a
	 * SubjectsActivity for this cast.
	 */
	@Override
	public void onClick(View view) {
		((SubjectsActivity) view.getContext()).onSubjectClick(view);
	}
}
