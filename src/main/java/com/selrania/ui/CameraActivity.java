/*
 * Hands picture capture to the system camera through an image-capture intent, which writes to a
 * content URI from FileProvider, then reports the saved file back to the activity that started
 * this one. onCreate picks the target file and starts the capture, and onSaveInstanceState keeps
 * that file across recreation. onActivityResult checks that the file really holds data before
 * returning it through onPictureTaken.
 */
package com.selrania.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import com.selrania.Core;
import com.selrania.listener.OnPictureTakenListener;

import java.io.File;

/**
 * Takes one picture with the device's camera app, which writes it to a new file in
 * Core.getAlbumStorageDir(). The file comes back to the caller in the "file" extra with
 * RESULT_OK; a cancelled or failed capture returns RESULT_CANCELED.
 */
public class CameraActivity extends AppCompatActivity implements OnPictureTakenListener {

    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final String STATE_FILE = "file";

    /**
     * The capture target: it is chosen once on a fresh start and restored, not chosen anew, after
     * recreation.
     */
    private File mFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated while the camera app is open, the capture is already
        // running and its target file is kept in the saved state.
        if (savedInstanceState != null) {
            mFile = (File) savedInstanceState.getSerializable(STATE_FILE);
            return;
        }
        // The millisecond stamp makes each name differ between captures, giving names such as
        // IMG_1700000000000.jpg.
        mFile = new File(Core.getAlbumStorageDir(),
                String.format("IMG_%d.jpg", System.currentTimeMillis()));
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under one of its configured paths; otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, "dvirFileProvider", mFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The read and write grants let the camera app open the content URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        } catch (ActivityNotFoundException e) {
            // No camera app is installed.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_FILE, mFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE_CAPTURE) {
            return;
        }
        // RESULT_OK alone is not trusted: the file must exist and be non-empty before it is
        // returned.
        if (resultCode == RESULT_OK && mFile.exists() && mFile.length() > 0) {
            onPictureTaken(mFile);
        } else {
            // The camera app may leave an empty file behind when cancelled.
            mFile.delete();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onPictureTaken(File file) {
        // The File goes back as a Serializable extra under "file", and finish ends this screen so
        // the caller receives the result.
        setResult(RESULT_OK, new Intent().putExtra("file", file));
        finish();
    }
}
