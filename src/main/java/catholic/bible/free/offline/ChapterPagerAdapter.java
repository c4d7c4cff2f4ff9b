package catholic.bible.free.offline;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per entry of chapterNumbers. The list is stored, not copied, so later changes to it
 * alter getCount().
 */
public class ChapterPagerAdapter extends FragmentPagerAdapter {
    private List<Integer> chapterNumbers;



    public ChapterPagerAdapter(FragmentManager fm, int behavior, List<Integer> chapterNumbers) {
        super(fm,behavior);
        this.chapterNumbers = chapterNumbers;
    }

    @Override
    public int getCount() {
        return this.chapterNumbers.size();
    }

    @Override
    public Fragment getItem(int i) {
        return IntroFragment.newInstance(chapterNumbers.get(i), getCount());
    }

}
