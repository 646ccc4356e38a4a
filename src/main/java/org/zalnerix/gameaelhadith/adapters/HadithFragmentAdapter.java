/*
 * Supplies a ViewPager with one HadithFragment per hadith of a book, mapping page positions in
 * reverse order.
 */
package org.zalnerix.gameaelhadith.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.zalnerix.gameaelhadith.fragments.HadithFragment;

public class HadithFragmentAdapter extends FragmentStatePagerAdapter {

    private int hadithCount;
    private int bookID;
    public HadithFragmentAdapter(@NonNull FragmentManager fm,int hadithCount,int bookID) {
        super(fm);
        this.hadithCount = hadithCount;
        this.bookID = bookID;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Reverses the order: with hadithCount 10, page 0 shows index 9 and page 9 shows index 0.
        position = hadithCount - position - 1;
        return HadithFragment.newInstance(position,hadithCount,bookID);
    }

    @Override
    public int getCount() {
        return hadithCount;
    }

}
