package catholic.bible.free.offline;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * One page per entry of chapterNumbers. The list is stored, not copied, so later changes to it
 * alter c().
 */
public class ChapterPagerAdapter extends androidx.fragment.app.o {
    private List<Integer> chapterNumbers;



    public ChapterPagerAdapter(FragmentManager fm, int behavior, List<Integer> chapterNumbers) {
        super(fm,behavior);
        this.chapterNumbers = chapterNumbers;
    }

    @Override
    public int c() {
        return this.chapterNumbers.size();
    }

    @Override
    public Fragment p(int i) {
        return IntroFragment.newInstance(chapterNumbers.get(i), c());
    }

}
