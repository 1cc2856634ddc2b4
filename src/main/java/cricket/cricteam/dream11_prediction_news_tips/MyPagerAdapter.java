/*
 * Pager adapter that serves titled pages from a list of pairs: first is the tab title and second
 * is the page fragment, both indexed in the order they were added. addFragment does not notify the
 * pager, so MainActivity fills the adapter before setAdapter.
 */
package cricket.cricteam.dream11_prediction_news_tips;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends FragmentStatePagerAdapter {
    private List<Pair<String, Fragment>> mFragmentList = new ArrayList<>();

    public MyPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFragment(Pair<String, Fragment> fragment) {
        mFragmentList.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // position must be in 0..getCount()-1; any other value throws IndexOutOfBoundsException.
        return mFragmentList.get(position).second;
    }

    /**
     * Returns the number of the total pages
     */
    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentList.get(position).first;
    }
}
