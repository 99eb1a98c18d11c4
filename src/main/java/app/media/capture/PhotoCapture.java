/*
 * Launches the system camera so that it writes a full-size photo into a file named here, and
 * records where that photo will be. applyConfig must run first, because createImageFile and
 * startCapture read captureSettings for the storage choice and the FileProvider authority. After
 * startCapture, photoUri and currentPhotoPath name the target, ready to be read once the camera
 * returns a result under the given request code.
 */
package app.media.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import app.media.picker.core.entity.CaptureSettings;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class manages all the work related to capturing photo from Camera.
 */
public class PhotoCapture {

    private CaptureSettings captureSettings;

    /**
     * Held weakly, so this helper does not keep the activity alive; each use calls get().
     */
    public final WeakReference<Activity> activityRef;
    public final WeakReference<Fragment> fragmentRef;
    public Uri photoUri;
    public String currentPhotoPath;

    /**
     * Names follow JPEG_yyyyMMdd_HHmmss.jpg at one-second resolution, so two calls within the same
     * second give the same name. Only a File object is built and nothing is written to disk. Null
     * means the storage holding the file is not mounted.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = String.format("JPEG_%s.jpg", timeStamp);

        File storageDir = null;

        // externalPublic selects the shared Pictures directory; otherwise the app's own Pictures
        // directory on external storage is used.
        if (captureSettings.externalPublic) {
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            storageDir = activityRef.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }

        File image = null;

        image = new File(storageDir, imageFileName);

        String state = Environment.getStorageState(image);

        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }

        return image;
    }

    public PhotoCapture(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        fragmentRef = null;
    }

    public void applyConfig(CaptureSettings config) {
        captureSettings = config;
    }

    public void startCapture(Context context, int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no app can handle image capture, or when the file could not be
        // prepared.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                currentPhotoPath = photoFile.getAbsolutePath();
                // The camera app gets a content Uri from FileProvider under the configured
                // authority, with write permission granted, instead of the raw file path.
                photoUri = FileProvider.getUriForFile(activityRef.get(), captureSettings.authority, photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                if (fragmentRef != null) {
                    fragmentRef.get().startActivityForResult(takePictureIntent, requestCode);
                } else {
                    activityRef.get().startActivityForResult(takePictureIntent, requestCode);
                }
            }
        }
    }

}
