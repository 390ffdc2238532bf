/*
 * Feeds a ViewPager2 from a fixed list of fragments built beforehand: the page count is the list's
 * size, and page n is element n of the list.
 */
package uni.zhixuan.wenzhuan.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of MainActivity's ViewPager2: one fragment per bottom tab, in the order given.
 */
public class HomePageFragmentPagerAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragmentList;

    public HomePageFragmentPagerAdapter(@NonNull FragmentActivity activity, List<Fragment> fragmentList) {
        super(activity);
        this.fragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the list's own instance rather than a new one; a position past the list's end
        // throws IndexOutOfBoundsException.
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }
}
