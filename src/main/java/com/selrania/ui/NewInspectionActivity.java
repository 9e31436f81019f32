/*
 * Runs a three-step inspection wizard (tractor, trailer, remarks) over one shared static Report,
 * then builds the report PDF, stores its item and opens the PDF in a viewer. The Back and Next
 * buttons change step and call loadFragment, which sets the subtitle, buttons and fab for that
 * step and then either pushes the step's fragment or pops the back stack. Under the Canada rule
 * the trailer step is skipped, so step jumps between 0 and 2. Fragments call back through
 * onReadyToSave and onReadyToUpload; on step 2 the latter runs CreateFileTask, and its success
 * leads through a confirmation dialog to ReportDAO.insert and viewPDF.
 */
package com.selrania.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.selrania.Core;
import com.selrania.R;
import com.selrania.listener.OnReadyToSaveListener;
import com.selrania.listener.OnReadyToUploadListener;
import com.selrania.logs.Log;
import com.selrania.model.Report;
import com.selrania.model.ReportItem;
import com.selrania.model.persistence.ReportDAO;
import com.selrania.service.AndroidIntentService;
import com.selrania.tasks.generic.BaseAsyncTask;
import com.selrania.tasks.generic.OnFailureTaskListener;
import com.selrania.tasks.generic.OnStartTaskListener;
import com.selrania.tasks.generic.OnSuccessTaskListener;
import com.selrania.tasks.generic.RequestPackage;
import com.selrania.tasks.generic.ResponsePackage;
import com.selrania.tasks.generic.ResponseType;
import com.selrania.tasks.generic.TaskManager;
import com.selrania.ui.fragments.NewInspectionRemarksFragment;
import com.selrania.ui.fragments.NewInspectionTractorFragment;
import com.selrania.ui.fragments.NewInspectionTrailerFragment;
import com.selrania.util.DialogHandler;
import com.selrania.util.PDFHandler;
import com.selrania.util.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewInspectionActivity extends AppCompatActivity implements OnReadyToSaveListener,OnReadyToUploadListener {
	
	/**
	 * Static so that PicturesActivity and CreateFileTask can read the report in progress. initList
	 * replaces it when a new wizard starts; a recreated activity keeps the report in progress.
	 */
	public static Report mReport;
	
	/**
	 * Fragments in wizard order; the index matches step except under the Canada rule, where the
	 * list has two entries and step 2 reads index 1.
	 */
	List<Fragment> fragmentList;
	/**
	 * Current wizard step: 0 tractor, 1 trailer, 2 remarks. It is saved under "step" so a
	 * recreated activity returns to the same step.
	 */
	int step=0;
	
	TextView mTxtSubtitle;
	TextView mButtonBack;
	TextView mButtonNext;
	FloatingActionButton fab;
	View viewFragment;
	private ProgressWheel mProgressWheel;
	/**
	 * Copy of the current fragment's ALL_CHECKED flag, used only to choose the fab icon.
	 */
	boolean allChecked=false;
	/**
	 * Set by onReadyToSave; on step 2, onReadyToUpload builds the PDF only once this is true.
	 */
	boolean readyToSave=false;
	/**
	 * Location handed to CreateFileTask and from there to PDFHandler.CreatePDF.
	 */
	public static String mLocation;
	/**
	 * Gates the Back and Next buttons; it is reset to true in each onCreate and after a PDF viewer
	 * is launched.
	 */
	public static boolean WIZARD_ENABLED=true;
	/**
	 * Report item held between the success callback and the dialog listeners, which read it and
	 * replace it.
	 */
	private ReportItem item;
	/**
	 * True only between a restoring onCreate and its first loadFragment call, which then skips the
	 * fragment transaction.
	 */
	private boolean restoring=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_inspection);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getResources().getString(R.string.title_activity_new_inspection));
		
		// These static flags outlive the activity, so they are reset here; otherwise a new wizard
		// would start with the previous run's check-all state.
		WIZARD_ENABLED=true;
		NewInspectionTrailerFragment.ALL_CHECKED = false;
		NewInspectionTractorFragment.ALL_CHECKED = false;
		
		// initList always replaces mReport with a new Report, so the old one is kept here and put
		// back when the activity is recreated rather than started fresh.
		Report current = mReport;
		initList();
		if(savedInstanceState!=null){
			if(current!=null)mReport=current;
			step=savedInstanceState.getInt("step",0);
		}
		viewFragment=findViewById(R.id.fragment);
		mTxtSubtitle = (TextView) findViewById(R.id.inspection_subtitle);
		mButtonBack = (TextView) findViewById(R.id.button_back);
		mButtonNext = (TextView) findViewById(R.id.button_next);
		mButtonBack.setVisibility(View.INVISIBLE);
		
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(WIZARD_ENABLED){
					// With the Canada rule only steps 0 and 2 exist, so Back always returns to 0.
					// Example: on step 2, Back sets step 0 and pops the remarks fragment.
					if(Utils.IsCanadaRule())step=0;
					else step--;
					loadFragment(false);
				}
			}
		});
		mButtonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(WIZARD_ENABLED){
					// Under the Canada rule Next jumps from 0 straight to 2, and loadFragment then
					// shows list index 1, the remarks fragment.
					if(Utils.IsCanadaRule())step=2;
					else step++;
					loadFragment(true);
				}
			}
		});
		mProgressWheel =(ProgressWheel) findViewById(R.id.progress_wheel);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("STEP: "+step);
				// The fab acts only on the checklist steps; on step 2 loadFragment hides it.
				if(step<2) {
					if (step == 0) {
						NewInspectionTractorFragment.ALL_CHECKED = !NewInspectionTractorFragment.ALL_CHECKED;
						NewInspectionTractorFragment.updateAll();
					} else {
						NewInspectionTrailerFragment.ALL_CHECKED = !NewInspectionTrailerFragment.ALL_CHECKED;
						NewInspectionTrailerFragment.updateAll();
					}
					// The icon shows what the next tap will do: an outline box when everything is
					// checked (the tap clears), a filled box when not.
					allChecked = step == 0 ? NewInspectionTractorFragment.ALL_CHECKED : NewInspectionTrailerFragment.ALL_CHECKED;

					if (allChecked) fab.setImageResource(R.drawable.ic_check_box_outline_blank_white_24dp);
					else fab.setImageResource(R.drawable.ic_check_box_white_24dp);
				}
			}
		});
		
		viewFragment.bringToFront();
		mProgressWheel.bringToFront();
		fab.bringToFront();
		// On a fresh start step is 0, so this pushes the tractor fragment as the first back-stack
		// entry. After a restore the back stack is already restored, so only the views are updated.
		restoring = savedInstanceState!=null;
		loadFragment(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("step",step);
	}

	/**
	 * Opens the large PDF if the report has one, otherwise the regular file. Nothing is launched
	 * if the chosen file does not exist, but the background service is still started.
	 */
	public void viewPDF(){
		File file;
		if(mReport.getReportLargeFile()!=null){
			file = mReport.getReportLargeFile();
		}
		else{
			file = mReport.getReportFile();
		}
		Log.d("viewPDF: "+file.getAbsolutePath());
		if(file.exists()) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			Uri uri;
			// Before Android N a plain file URI is used. From N on, a file URI passed to another
			// app can throw FileUriExposedException, so a content URI from the FileProvider with
			// authority "dvirFileProvider" is used, along with a read grant.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
				uri = Uri.fromFile(file);
			}else{
				uri = FileProvider.getUriForFile(this,"dvirFileProvider", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			intent.setDataAndType(uri, "application/pdf");
			try {
				// The viewer's return lands in onActivityResult, which finishes this activity.
				startActivityForResult(intent, Core.REQUEST_PDF_VIEW);
				WIZARD_ENABLED=true;
			} catch (ActivityNotFoundException e) {
				DialogHandler.showMessage(this,"Error","No Application available to view PDF",false,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			}
		}
		// Runs on every path, including when the file is missing or no viewer is found.
		if(!Core.SERVICE_RUNNING)startService(new Intent(this, AndroidIntentService.class));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				// app icon in action bar clicked; 
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
    } 
	
	/**
	 * Builds a fresh Report and the step fragments. Under the Canada rule the trailer fragment is
	 * left out, so the list holds two entries instead of three.
	 */
	private void initList(){
		mReport = new Report();
		fragmentList = new ArrayList<>();
		
		fragmentList.add(NewInspectionTractorFragment.newInstance());
		if(!Utils.IsCanadaRule())fragmentList.add(NewInspectionTrailerFragment.newInstance());
		fragmentList.add(new NewInspectionRemarksFragment());
	}

	/**
	 * When forward is true, the fragment for step is pushed onto the back stack; otherwise the top
	 * entry is popped. Each forward push matches one step, so Back returns to the previous
	 * fragment without rebuilding it.
	 */
	private void loadFragment(final boolean forward){
		switch(step){
			case 0:
				mTxtSubtitle.setText("Vehicle Information");
				mButtonBack.setVisibility(View.INVISIBLE);
				mButtonNext.setVisibility(View.VISIBLE);
				fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this,R.color.colorAccent)));
				fab.setImageResource(R.drawable.ic_check_box_white_24dp);
				fab.setEnabled(true);
				fab.setVisibility(View.VISIBLE);
				break;
			case 1:
				mTxtSubtitle.setText("Trailer Information");
				mButtonBack.setVisibility(View.VISIBLE);
				mButtonNext.setVisibility(View.VISIBLE);
				fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this,R.color.colorAccent)));
				fab.setImageResource(R.drawable.ic_check_box_white_24dp);
				fab.setEnabled(true);
				fab.setVisibility(View.VISIBLE);
				break;
			case 2:
				mTxtSubtitle.setText("Remarks");
				mButtonBack.setVisibility(View.VISIBLE);
				mButtonNext.setVisibility(View.INVISIBLE);
				fab.setVisibility(View.GONE);
				break;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After recreation the FragmentManager has already restored the back stack, so pushing
		// here would duplicate the current fragment.
		if(forward){
			if(restoring){
				restoring=false;
				return;
			}
			Fragment fragment;
			// Under the Canada rule step 2 meets a two-entry list, where get(2) would be out of
			// range.
			if(Utils.IsCanadaRule()&&step==2){
				fragment =  fragmentList.get(1);
			}
			else fragment = fragmentList.get(step);
			Bundle bundle = new Bundle();
			// Every fragment gets the same Report in its arguments, under "report".
			bundle.putSerializable("report",mReport); 
			fragment.setArguments(bundle);
			fragmentManager.beginTransaction().replace(R.id.fragment, fragment,null).addToBackStack(null).commit();
		}
		else {
			fragmentManager.popBackStack();
		}
	}

	@Override
	public void onReadyToSave() {
		// Arms step 2: from now on, onReadyToUpload on that step builds the PDF instead of doing
		// nothing.
		fab.setEnabled(true);
		fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this,R.color.colorAccent)));
		readyToSave=true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("onActivityResult IN");

		// Any return from the PDF viewer ends the wizard, whatever resultCode it gives.
		if(requestCode==Core.REQUEST_PDF_VIEW){
			finish();
		}
	}
	
	/**
	 * Builds the report PDF off the main thread, reading the static mReport.
	 */
	static class CreateFileTask extends BaseAsyncTask{

		String location;
		
		CreateFileTask(Context context, View.OnClickListener listener, String message, String location) {
			super(context, listener, message, false);
			this.location = location;
		}

		@Override
		protected ResponsePackage doInBackground(RequestPackage... params) {
			ResponsePackage rp = PDFHandler.CreatePDF(context,false,location);
			// The first call passes false. Only if it returns OK and the report has at least one
			// picture is a second PDF built with true, and its result is returned instead. With
			// zero pictures or a failed first build, the first result is returned.
			return rp.getResponseType()==ResponseType.OK&&mReport.getPictures().size()>0?PDFHandler.CreatePDF(context,true,location):rp;
		}
		
	}

	@Override
	public void onReadyToUpload() {
		Log.d("STEP: "+step);
		// Steps 0 and 1 repeat the fab's check-all toggle; step 2 builds the PDF, but only after
		// onReadyToSave.
		if(step<2){
			if(step==0){
				NewInspectionTractorFragment.ALL_CHECKED = !NewInspectionTractorFragment.ALL_CHECKED;
				NewInspectionTractorFragment.updateAll();
			}else{
				NewInspectionTrailerFragment.ALL_CHECKED = !NewInspectionTrailerFragment.ALL_CHECKED;
				NewInspectionTrailerFragment.updateAll();
			}
			allChecked=step==0?NewInspectionTractorFragment.ALL_CHECKED:NewInspectionTrailerFragment.ALL_CHECKED;
			
			if(allChecked)fab.setImageResource(R.drawable.ic_check_box_outline_blank_white_24dp);
			else fab.setImageResource(R.drawable.ic_check_box_white_24dp);
		}
		else if(readyToSave){
			mProgressWheel.setVisibility(View.VISIBLE);
			// The grey fab and visible wheel mark the build in progress; the success and failure
			// listeners both restore the tint and hide the wheel.
			fab.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
			TaskManager manager = new TaskManager();
			RequestPackage rp = new RequestPackage();
			CreateFileTask task = new CreateFileTask(this,null,null,mLocation);
			task.setOnStartTaskListener(new OnStartTaskListener() {
				@Override
				public void onStart() {
				}
			});
			task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
				@Override
				public void onSuccess(Object result) {
					mProgressWheel.setVisibility(View.INVISIBLE);
					fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(NewInspectionActivity.this,R.color.colorAccent)));
					item = mReport.getReportItem();
					DialogHandler.showMessage(NewInspectionActivity.this,"Upload File", "Are you sure you want to upload the inspection report now?", true, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A positive answer sets the full-PDF status to 1, or to 2 when the
							// item has no full file name.
							item.setPDFFileFullStatus(1);
							if(item.getPDFFileNameFull().length()==0)item.setPDFFileFullStatus(2);
						}
					}, new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							Log.d("Dismiss Listener");
							// Saving and opening the PDF happen on dismissal rather than in the
							// positive-button handler; an empty full file name forces status 2
							// here too.
							if(item.getPDFFileNameFull().length()==0)item.setPDFFileFullStatus(2);
							// insert returns the stored item, which replaces the held reference
							// before viewPDF runs.
							item = ReportDAO.insert(item);
							viewPDF();
						}
					});
				}
			});
			task.setOnFailureTaskListener(new OnFailureTaskListener() {
				@Override
				public void onFailure(Exception e, ResponseType type) {
					mProgressWheel.setVisibility(View.INVISIBLE);
					fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(NewInspectionActivity.this,R.color.colorAccent)));
					DialogHandler.showMessage(NewInspectionActivity.this, "Error", e.getMessage(), false,null);
				}
			});
			manager.manageTask(task);
			// Runs on the shared thread pool rather than the default serial executor, so it is not
			// queued behind other AsyncTasks; the task is handed to TaskManager first.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,rp);
		}
	}
}
