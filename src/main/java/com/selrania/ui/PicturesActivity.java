/*
 * Shows the in-progress report's pictures, taken from NewInspectionActivity.mReport, in a grid and
 * lets the user add pictures by camera or delete them. The fab launches CameraActivity unless nine
 * pictures already exist or the device has no camera, and a returned "file" extra is appended to
 * the shared picture list. After each add or delete, a new adapter is built over that same list
 * and the empty-state text is updated. Closing through the toolbar reports RESULT_OK.
 */
package com.selrania.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selrania.R;
import com.selrania.adapter.PicturesGridViewAdapter;
import com.selrania.listener.OnDeletePictureListener;
import com.selrania.util.DialogHandler;

import java.io.File;

public class PicturesActivity extends AppCompatActivity implements OnDeletePictureListener {

	private GridView mGridView;
	private FloatingActionButton fab;
	private TextView txtEmpty;
	/**
	 * Request code for CameraActivity; onActivityResult never compares against it.
	 */
	private int REQUEST_FOR_PICTURE = 401;
	View parentLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pictures);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		parentLayout = findViewById(R.id.parent_layout);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nine pictures is the cap; once the list holds exactly nine, the fab only shows a
				// snackbar.
				if(NewInspectionActivity.mReport.getPictures().size() == 9){
					Snackbar.make(parentLayout,"You have reached the maximum number of photos",Snackbar.LENGTH_SHORT).show();
				}
				else {
					if (checkCameraHardware(PicturesActivity.this)) {
						Intent intent = new Intent(PicturesActivity.this, CameraActivity.class);
						startActivityForResult(intent, REQUEST_FOR_PICTURE);
					} else {
						// Without a camera there is no way to add pictures, so confirming the
						// error closes this screen.
						DialogHandler.showMessage(PicturesActivity.this, "Error", "You don't have any camera in your device", false, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
					}
				}
			}
		});
		txtEmpty =(TextView) findViewById(R.id.txt_empty_pictures);
		// The empty text is hidden only when pictures already exist; otherwise the layout's own
		// visibility stands.
		if(NewInspectionActivity.mReport.getPictures().size()>0){
			txtEmpty.setVisibility(View.GONE);
		}
		
        mGridView         = (GridView) findViewById(R.id.gridview);
        mGridView.setAdapter(new PicturesGridViewAdapter(this, NewInspectionActivity.mReport.getPictures(),this));

		toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
	}
	
	private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Any OK result is treated as a capture carrying a File under "file", whatever the request
	    // code; other results add nothing.
	    if(resultCode == RESULT_OK){
	          File file = (File) data.getSerializableExtra("file");
	          NewInspectionActivity.mReport.getPictures().add(file);
	          // A new adapter over the shared list is set instead of notifying the old one, so the
	          // grid re-reads the list, including the new file.
	          mGridView.setAdapter(new PicturesGridViewAdapter(this, NewInspectionActivity.mReport.getPictures(),this));
	          Snackbar.make(parentLayout,"Picture Saved",Snackbar.LENGTH_SHORT).show();
	    }
	    if(NewInspectionActivity.mReport.getPictures().size()>0){
			txtEmpty.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				// app icon in action bar clicked; 
				setResult(RESULT_OK);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Called after a deletion; shows the empty text when the shared list is now empty and rebuilds
	 * the grid over it.
	 */
	@Override
	public void onDeletePicture() {
		if(NewInspectionActivity.mReport.getPictures().size()==0)txtEmpty.setVisibility(View.VISIBLE);
		mGridView.setAdapter(new PicturesGridViewAdapter(this, NewInspectionActivity.mReport.getPictures(),this));
	}
	
}
