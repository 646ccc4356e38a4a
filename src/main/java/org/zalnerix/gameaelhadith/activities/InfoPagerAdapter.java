/*
 * Supplies fragment pages to a FragmentPagerAdapter from a list of FragmentInfoApp entries. The
 * page count is the list size, and each position's fragment and title come from the entry at that
 * index.
 */
package org.zalnerix.gameaelhadith.activities;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import org.zalnerix.gameaelhadith.model.FragmentInfoApp;

public class InfoPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<FragmentInfoApp> array;

    public InfoPagerAdapter(FragmentManager fragmentManager, Context c, List<FragmentInfoApp> array) {
        super(fragmentManager);
        this.context = c;
        this.array = array;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return array.get(position).getFrag();
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A non-null name is used as given. Otherwise the title comes from the entry's string
        // resource id, resolved through the stored context.
        if (array.get(position).getName() != null) {
            return array.get(position).getName();
        } else {
            return context.getResources().getString(array.get(position).getNameResId());
        }
    }
}
