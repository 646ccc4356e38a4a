package org.zalnerix.gameaelhadith.model;

import androidx.fragment.app.Fragment;

/**
 * One pager page: its fragment and its title, given either as text or as a string resource id.
 */
public class FragmentInfoApp {
    private String name;
    private int nameResId;
    private Fragment frag;

    public FragmentInfoApp(String name, Fragment frag) {
        this.name = name;
        this.frag = frag;
    }

    public FragmentInfoApp(int nameResId, Fragment frag) {
        this.nameResId = nameResId;
        this.frag = frag;
    }

    public Fragment getFrag() {
        return frag;
    }

    public String getName() {
        return name;
    }

    public int getNameResId() {
        return nameResId;
    }
}
