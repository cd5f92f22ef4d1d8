/*
 * Starts the app the way a launcher would and reports its home screen as text and as an image. The
 * launcher intent is resolved through the package manager, so the activity class comes from the
 * manifest. That activity is built with the intent, and the main looper is drained. Each home row
 * is printed with its title, summary and either its toggle state or the selected spinner entry.
 * The window is then drawn into a bitmap and saved as a PNG.
 */
package maxime.peron.ez.bluetooth;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, run by the README's start command (not a test): launches the manifest's
 * launcher activity, prints what its screen shows and writes a PNG of the window under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // The resolved class name is loaded and narrowed to EZBluetoothActivity, so the cast of
        // the built activity holds and its action bar and list can be read.
        EZBluetoothActivity activity = (EZBluetoothActivity) Robolectric
                .buildActivity(Class.forName(info.activityInfo.name).asSubclass(EZBluetoothActivity.class), launcher)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        ListView list = (ListView) activity.findViewById(R.id.homeExpandableListView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convert view builds a fresh row for each item, so every item is
            // printed, not only those that fit on screen.
            View row = adapter.getView(i, null, list);
            View state = row.findViewById(R.id.listItemToggleButton);
            // Rows without a toggle button are reported through their spinner's selected entry
            // instead.
            String shown = state != null ? (((ToggleButton) state).isChecked() ? "on" : "off")
                    : String.valueOf(((Spinner) row.findViewById(R.id.listItemSpinner)).getSelectedItem());
            System.out.println("- " + ((TextView) row.findViewById(R.id.listItemTitleTextView)).getText()
                    + ": " + ((TextView) row.findViewById(R.id.listItemSummaryTextView)).getText() + " [" + shown + "]");
        }

        // The NATIVE graphics mode set on the class makes draw() put real pixels into the bitmap.
        // The decor view already has a size because setup laid it out.
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // FileOutputStream does not create parent directories, so target/ must already exist.
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/home-screen.png");
    }
}
