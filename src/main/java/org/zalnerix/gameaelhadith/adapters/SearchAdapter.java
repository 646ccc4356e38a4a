/*
 * Feeds a list view with hadith search results, each row showing a book image, the book title with
 * the hadith number, and the body with the search word highlighted. When a result page holds 20 or
 * more items, a placeholder HadithInfo is appended and drawn as a load-more button instead of a
 * hadith row. Taps on rows and on that button both reach onClick, which hands them to the hosting
 * HadithListActivity. The next page then goes to addMoreHadithInfo, which keeps the placeholder at
 * the new end.
 */
package org.zalnerix.gameaelhadith.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import org.zalnerix.gameaelhadith.R;
import org.zalnerix.gameaelhadith.activities.HadithListActivity;
import org.zalnerix.gameaelhadith.model.DatabaseAccess;
import org.zalnerix.gameaelhadith.model.HadithInfo;
import org.zalnerix.gameaelhadith.utilities.TextHelper;
import org.zalnerix.gameaelhadith.utilities.Utilities;

public class SearchAdapter extends BaseAdapter implements View.OnClickListener {

	LinkedList<HadithInfo> hadithList;

	Context context;

	LayoutInflater inflater;

	Typeface font;

	List<String> booksTitles;

	private boolean plainText;

	private boolean exactSearch;

	String searchWord = "";

	/**
	 * Set to true when the placeholder is appended or the button row is drawn; nothing in this
	 * class resets it.
	 */
	public boolean isShowingLoadMore;

	public SearchAdapter(Context context,
			LinkedList<HadithInfo> hadithInfoList, String searchWord,
			boolean exactSearch) {
		hadithList = hadithInfoList;
		this.context = context;
		// plainText is true only for an empty searchWord, and then the body is shown without
		// highlighting.
		plainText = searchWord.equals("");
		this.searchWord = searchWord;
		this.exactSearch = exactSearch;
		inflater = LayoutInflater.from(context);
		font = Typeface.createFromAsset(context.getAssets(),
				"fonts/simple.otf");
		// With 20 results the list grows to 21 and position 20 becomes the load-more row, while 19
		// results get no placeholder.
		if (hadithList.size() >= 20) {
			hadithList.add(new HadithInfo(0, 0, 0, ""));
			isShowingLoadMore = true;
		}
		booksTitles = DatabaseAccess.getInstance(context)
				.getBooksTitles();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Rows report themselves disabled, so the list's own item clicks do not fire, and clicks
	 * arrive only through the listeners set in getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		return hadithList.size();
	}

	@Override
	public Object getItem(int position) {
		return hadithList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int listSize = hadithList.size();

		// Uses the same threshold as the constructor, so the last position is drawn as the
		// load-more button whenever the list holds 20 or more entries.
		if (listSize >= 20 && position == listSize - 1) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.load_more_item, parent, false);
			Button loadMore = view.findViewById(R.id.b_load_more);
			loadMore.setTypeface(font);
			loadMore.setOnClickListener(this);
			isShowingLoadMore = true;
			return view;
		}
		// A fresh row is inflated on every call rather than reusing convertView, so no text or
		// tags from an earlier row carry over.
		convertView = inflater.inflate(R.layout.search_bookmark_item, parent, false);
		ViewHolder holder = new ViewHolder(convertView);
		holder.listItemLayout.setOnClickListener(this);
		holder.hadithInfoTextView.setTypeface(font);
		holder.matnTextView.setTypeface(font);
		HadithInfo hadithInfo = hadithList.get(position);
		holder.bookTitleImageView
				.setImageResource(Utilities.getBookImage(hadithInfo.bookID));
		if (!plainText)
			holder.matnTextView.setText(Html.fromHtml(TextHelper.highlight(
					hadithInfo.body, searchWord, exactSearch)));
		else
			holder.matnTextView.setText(hadithInfo.body);
		// Book IDs count from 1 against the titles list, so bookID 3 reads index 2 and yields the
		// third title, a comma and the hadith number.
		holder.hadithInfoTextView.setText(String.format("%s, %s",
				booksTitles.get(hadithInfo.bookID - 1), hadithInfo.hadithID));
		// The position, hadith ID and book ID are kept as tags on the row view so a click handler
		// can tell which hadith the row holds.
		convertView.setTag(R.id.tag_position, position);
		convertView.setTag(R.id.tag_hadith_id, hadithInfo.hadithID);
		convertView.setTag(R.id.tag_book_id, hadithInfo.bookID);
		return convertView;
	}

	/**
	 * Expects the last entry to be the placeholder: it is removed, the new page is appended and a
	 * new placeholder is added, so the button stays last; on an empty list the removal at index -1
	 * throws.
	 */
	public void addMoreHadithInfo(List<HadithInfo> hadithInfoList) {
		hadithList.remove(hadithList.size() - 1);
		hadithList.addAll(hadithInfoList);
		hadithList.add(new HadithInfo(0, 0, 0, ""));
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// Any view without the row ID is taken to be the load-more button, and the context must be
		// a HadithListActivity for either cast to succeed.
		if (view.getId() == R.id.search_bookmark_item)
			((HadithListActivity) context).onItemClick(view);
		else
			((HadithListActivity) context).loadMoreResults();
	}

	/**
	 * Holds the four child views looked up from one freshly inflated row.
	 */
	private class ViewHolder {

		public RelativeLayout listItemLayout;

		public TextView matnTextView;

		public TextView hadithInfoTextView;

		public ImageView bookTitleImageView;

		public ViewHolder(View view) {
			listItemLayout = view.findViewById(R.id.search_bookmark_item);
			hadithInfoTextView = view.findViewById(R.id.tv_book);
			matnTextView = view.findViewById(R.id.tv_matn);
			bookTitleImageView = view.findViewById(R.id.iv_book_title);
		}
	}

}
