/*
 * Pages fragments supplied by a subclass through getFragment, optionally in a circular layout that
 * adds a wrap-around page at each end. For circular use with count ≥ 2, mPageList holds count+2
 * slots. getItem maps the first slot to the last real page and the final slot to page 0, so
 * swiping past either end shows the matching page. Instantiated fragments are tracked by adapter
 * position so getCurrentFragment can return a live page.
 */
package com.tortalio.kiosk.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class LayoutPagerAdapterNew extends FragmentStatePagerAdapter {

    private int count = 0;
    private List<Integer> mPageList;
    private boolean circular = false;

    private HashMap<Integer, Fragment> map = new HashMap<>();

    public LayoutPagerAdapterNew(FragmentManager fm, int count, boolean circular) {
        super(fm);
        this.count = count;
        this.circular = circular;

        // The check runs before mPageList is built, so a count below 1 never produces a partial
        // list.
        if (count < 1) {
            throw new IllegalArgumentException("count must be greater than 0.");
        }

        // For count 3 the list is [4, 1, 2, 3, 0]. With count 1 it is just [0], so there are no
        // extra slots.
        if (circular) {
            mPageList = new ArrayList<Integer>();
            if (count > 1) {
                mPageList.add(count + 1);
                for (int i = 0; i < count; i++) {
                    mPageList.add(i + 1);
                }
            }

            mPageList.add(0);
        }
    }

    @Override
    public final Fragment getItem(int pos) {
        if (circular) {
            // Trace for count 3 (5 slots): slot 4 gives page 0, slot 0 gives 5−3 = page 2, and
            // slots 1–3 give mPageList values minus one, i.e. pages 0–2.
            if (count < 2 || pos == mPageList.size() - 1) {
                pos = 0; // for position 0
            } else if (pos == 0) {
                pos = mPageList.size() - 3; // for last position
            } else {
                pos = mPageList.get(pos) - 1;
            }

            return getFragment(pos);
        }

        return getFragment(pos);
    }

    @Override
    public int getCount() {
        if (circular) {
            // Count 1 yields one slot. Count ≥ 2 yields count+2 slots, so the pager includes both
            // wrap-around slots.
            if (count < 2 || mPageList.size() > 2) {
                return mPageList.size();
            } else {
                return 0;
            }
        }

        return count;
    }

    protected abstract Fragment getFragment(int pos);

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping
        // existing fragments.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment targetFragment = (Fragment) super.instantiateItem(container, position);
        // Keyed by adapter position, not real page index, so in circular mode the wrap-around
        // slots have their own entries.
        map.put(position, targetFragment);

        return targetFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        map.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for any position that is not currently instantiated or has been destroyed.
     */
    public Fragment getCurrentFragment(int position) {
        return map.get(position);
    }
}
