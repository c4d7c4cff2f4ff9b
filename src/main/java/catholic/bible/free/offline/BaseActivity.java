package catholic.bible.free.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import catholic.bible.free.offline.util.BibleRepository;

/**
 * The base of every screen. onCreate fills the shared fields before the screen's own code runs;
 * each thing is offered under the names the screens use for it.
 */
public class BaseActivity extends AppCompatActivity {

    private static BaseActivity instance;

    public Context mContext, appContext, context, ctx;
    public AppHelper appHelper, helper;
    public Analytics analytics, tracker, analyticsTracker;
    public SharedPreferences prefs, preferences;
    public BibleRepository repository, bibleRepository, database;

    /** The screen most recently created or resumed. */
    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        mContext = appContext = context = ctx = this;
        appHelper = helper = AppHelper.INSTANCE;
        analytics = tracker = analyticsTracker = Analytics.INSTANCE;
        prefs = preferences = getAppPreferences(this);
        createRepository(this);
        helper.setRunning(this, true);
        if (getApplication() instanceof TogetherRemembrance) {
            ((TogetherRemembrance) getApplication()).countOpen();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /** Fixes the screen's orientation (an ActivityInfo value; 1 is portrait). */
    public void setActivityOrder(int orientation) {
        setRequestedOrientation(orientation);
    }

    public BibleRepository createRepository(Context context) {
        repository = bibleRepository = database = BibleRepository.getInstance(context);
        return repository;
    }

    public SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }
}
