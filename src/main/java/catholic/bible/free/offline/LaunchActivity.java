package catholic.bible.free.offline;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: opens the home screen with the launch source "Splash", which counts as a run there.
 */
public class LaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MathaHolocau.class);
        intent.putExtra("xwidowhWtif", "Splash");
        startActivity(intent);
        finish();
    }
}
