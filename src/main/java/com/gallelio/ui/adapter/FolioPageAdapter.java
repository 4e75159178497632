package com.gallelio.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.animation.AnimationHost;

/**
 * The reader's pages, one AnimationHost a chapter. getItem gives the page of a chapter, whether
 * or not it is on screen (its web view is null while it is not), and null for a position outside
 * the book, so that the pager's listener may ask for the pages on both sides of any page.
 */
public class FolioPageAdapter extends FragmentStatePagerAdapter {

    private final List<AnimationHost> hosts = new ArrayList<>();

    public FolioPageAdapter(FragmentManager fm, int chapters) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        for (int i = 0; i < chapters; i++) {
            hosts.add(AnimationHost.Companion.newInstance(i));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return position >= 0 && position < hosts.size() ? hosts.get(position) : null;
    }

    /**
     * A page the pager brings back after the activity was recreated is the chapter's page from
     * then on.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        hosts.set(position, (AnimationHost) page);
        return page;
    }

    @Override
    public int getCount() {
        return hosts.size();
    }
}
