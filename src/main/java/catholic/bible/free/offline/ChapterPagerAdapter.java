package catholic.bible.free.offline;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per entry of pageTypes. The list is stored, not copied, so later changes to it
 * alter getCount().
 */
public class ChapterPagerAdapter extends FragmentPagerAdapter {
    private List<Integer> pageTypes;



    public ChapterPagerAdapter(FragmentManager fm, int behavior, List<Integer> pageTypes) {
        super(fm,behavior);
        this.pageTypes = pageTypes;
    }

    @Override
    public int getCount() {
        return this.pageTypes.size();
    }

    @Override
    public Fragment getItem(int i) {
        return IntroFragment.newInstance(pageTypes.get(i), getCount());
    }

}
