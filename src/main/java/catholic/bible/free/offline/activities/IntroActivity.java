/*
 * Builds and runs the first-launch intro pager. onCreate reads which permissions are already
 * granted and which device flags are set from the launching intent's extras, and reads the find,
 * state and font settings from preferences. From these it builds the ordered list of page types
 * that ChapterPagerAdapter turns into pages. A single button moves forward one page and launches
 * the main activity from the last page. Its label is switched by the page-change listener, and the
 * font scale is applied again on each resume.
 */
package catholic.bible.free.offline.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import catholic.bible.free.offline.BaseActivity;
import catholic.bible.free.offline.ChapterPagerAdapter;
import catholic.bible.free.offline.R;

/**
 * The Activity that hosts the intro pager: an info page, the permission pages that are still needed and a last page
 */
public class IntroActivity extends BaseActivity {

    /**
     * Zero unless preferences exist; a value of 1 in findSetting or stateSetting turns on the
     * matching permission pages.
     */
    private int findSetting, stateSetting, fontSize;

    private boolean locationGranted = false, stateGranted = false, overlayGranted = false, chineseGranted = false, xiaomiGranted = false;
    private boolean isChinese = false, isXiaomi = false;

    private Button nextButton;
    private ViewPager pager;
    private int pageCount;

    /**
     * Ordered page-type codes handed to the adapter; it always starts with 0 and ends with 5.
     */
    private List<Integer> pageTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Without extras, every granted flag stays false, so each permission page that its setting
        // allows is shown. The device flags also stay false, so the autostart pages are skipped.
        setActivityOrder(1);

        setContentView(R.layout.priest_prmce);

        // set navigation bar color
        helper.setNavigationBarColor(context, getWindow());

        // track the screen
        if (tracker != null) {
            tracker.trackScreen(this, "Intro");
        }

        final Bundle extras = getIntent().getExtras();
        // Without extras every granted flag stays false, so each permission page that its setting
        // allows is shown, while the device flags stay false and the autostart pages are skipped.
        if (extras != null && !extras.isEmpty()) {

            locationGranted = extras.getBoolean("Perm_Location");
            stateGranted = extras.getBoolean("Perm_State");
            overlayGranted = extras.getBoolean("Perm_Overlay");
            chineseGranted = extras.getBoolean("Perm_Chinese");
            xiaomiGranted = extras.getBoolean("Perm_Xiaomi");
            isChinese = extras.getBoolean("Is_Chinese");
            isXiaomi = extras.getBoolean("Is_Xiaomi");

        }

        // fill in the preference settings
        if (preferences != null) {
            // When preferences is null these three stay 0, so pages 1, 2 and 3 are never added.
            findSetting = preferences.getInt("find", Integer.parseInt(getString(R.string.jvrbfxMonths)));
            stateSetting = preferences.getInt("state", Integer.parseInt(getString(R.string.lcollarRov)));
            fontSize = preferences.getInt("fontSize", Integer.parseInt(context.getString(R.string.rdeviseTribes)));
        }

        // page types (IntroFragment's pages): 0 info, 1 location, 2 state, 3 overlay, 4 autostart (Chinese and Xiaomi devices), 5 last page
        pageTypes.add(0);

        // Example: no extras, find and state both 1 gives [0, 1, 2, 3, 5], so pageCount is 5. With
        // both settings 0 it is [0, 5].
        if (!locationGranted && findSetting == 1) {
            pageTypes.add(1);
        }

        if (!stateGranted && stateSetting == 1) {
            pageTypes.add(2);
        }

        // The overlay page is gated by the state setting, not a setting of its own.
        if (!overlayGranted && stateSetting == 1) {
            pageTypes.add(3);
        }

        if (isChinese && !chineseGranted) {
            pageTypes.add(4);
        }

        // A device flagged as both Chinese and Xiaomi gets type 4 twice, so it shows two autostart
        // pages.
        if (isXiaomi && !xiaomiGranted) {
            pageTypes.add(4);
        }

        pageTypes.add(5);

        pager = findViewById(R.id.sneverPassed);
        TabLayout tabLayout = findViewById(R.id.tabs);
        nextButton = findViewById(R.id.button);

        ChapterPagerAdapter onboardingPagerAdapter = new ChapterPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pageTypes);
        pager.setAdapter(onboardingPagerAdapter);
        tabLayout.setupWithViewPager(pager);

        // Taken from the adapter after the list is final; both listeners below compare positions
        // against it.
        pageCount = onboardingPagerAdapter.getCount();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Launches only when the button shows the last-page label and the pager really
                // sits on the final page. Both must hold.
                if ((nextButton.getText().toString().equals(getResources().getString(R.string.qsamariWande))) && (pager.getCurrentItem() + 1 == pageCount)) {
                           helper.launchMainActivity(context, "IntroActivity");
                }

                if (pager.getCurrentItem() < pageCount) {
                    // Runs after the launch check as well, so every click also asks the pager for
                    // the next page.
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }

            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {

                // The last position gets the finishing label and every other page the forward
                // label; the click handler relies on this text.
                nextButton.setText((position == (pageCount - 1)) ?
                        R.string.qsamariWande : R.string.ebesiegCherubi);

            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Done on each resume rather than once, so the scale from the stored font size is put back
        // after returning to the screen.
        helper.adjustFontScale(IntroActivity.this, getResources().getConfiguration(),
                helper.fontScale(fontSize));

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
