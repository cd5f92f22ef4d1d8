/*
 * Shows six widget preview images. When the save button is clicked, each one is written as a PNG
 * into the widgetPreview folder under the public Pictures directory. saveInFileStorage calls
 * saveDrawable once per image, and each call runs as its own background task. That task captures
 * the view's drawing cache, makes sure the folder exists, removes any old file with the same name
 * and compresses the bitmap into a new file.
 */
package maxime.peron.ez.bluetooth.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.utils.LogUtils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.generate_preview_fragment)
public class GeneratePreviewFragment extends Fragment {

    /**
     * Path relative to the public Pictures directory. mkdirs creates both levels when they are
     * missing.
     */
    private static final String DIRECTORY = "ezbluetooth/widgetPreview";

    private final String LOG_TAG = "[" + getClass().getSimpleName()+"]";

    @ViewById(R.id.bluetoothWidgetImageView)
    ImageView mBluetooth;

    @ViewById(R.id.incomingWidgetImageView)
    ImageView mIncoming;

    @ViewById(R.id.outgoingWidgetImageView)
    ImageView mOutgoing;

    @ViewById(R.id.disabledWidgetImageView)
    ImageView mDisabled;

    @ViewById(R.id.carWidgetImageView)
    ImageView mCar;

    @ViewById(R.id.chargingWidgetImageView)
    ImageView mCharging;

    @Click(R.id.saveInStorageButton)
    void saveInFileStorage() {

        // The six saves run independently, so one failing does not stop the others.
        saveDrawable(mBluetooth, "preview_widget_bluetooth.png");
        saveDrawable(mIncoming, "preview_widget_incoming.png");
        saveDrawable(mOutgoing, "preview_widget_outgoing.png");
        saveDrawable(mDisabled, "preview_widget_disabled.png");
        saveDrawable(mCar, "preview_widget_car.png");
        saveDrawable(mCharging, "preview_widget_charging.png");

    }

    @Background
    void saveDrawable(ImageView view, String fileName) {

        Drawable drawable = view.getDrawable();

        // The bitmap written is the view's drawing cache, meaning the ImageView as drawn at its
        // own size rather than the drawable's raw pixels.
        view.setDrawingCacheEnabled(true);
        drawable.getBounds();

        Bitmap bitmap = view.getDrawingCache();
        OutputStream fOut = null;
        try {

            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DIRECTORY);
            if (!directory.exists()) {

                if (LogUtils.d()) {
                    LogUtils.d(LOG_TAG, "Create directory " + directory.getAbsolutePath());
                }

                // If the folder cannot be created, the FileOutputStream below throws and the catch
                // prints the stack trace.
                directory.mkdirs();

            } else {

                if (LogUtils.d()) {
                    LogUtils.d(LOG_TAG, "Directory @ " + directory.getAbsolutePath() + " already exist");
                }
            }

            File file = new File(directory, fileName);
            if (file.exists()) {

                if (LogUtils.d()) {
                    LogUtils.d(LOG_TAG, "File @ " + file.getAbsolutePath() + " already exist, delete");
                }

                // The old file is deleted first so the new PNG replaces it completely.
                file.delete();

            } else {

                if (LogUtils.d()) {
                    LogUtils.d(LOG_TAG, "File doesn't exist " + file.getAbsolutePath());
                }
            }

            fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

            if (LogUtils.d()) {
                LogUtils.d(LOG_TAG, "File successfully created @ " + file.getAbsolutePath());
            }

        } catch (Exception e) {
            // Any failure, such as unavailable storage or a null drawing cache, is only printed,
            // and no file is reported as created.
            e.printStackTrace();
        } finally {
            // Errors while closing are swallowed, so the finally block never throws.
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
