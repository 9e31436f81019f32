/*
 * Edits the tractor and trailer details kept in the Tractor and Trailer singletons and persists
 * them through InformationDAO. A background task loads stored values when the tractor singleton is
 * not yet available, then fills the fields and reveals the form and save button. Saving validates
 * both license plates and writes the fields back into the singletons. It then inserts two rows
 * (type 1 tractor, type 2 trailer) when the store is empty, or updates them by id otherwise, and
 * closes. License plate fields appear only for users on rule set 5 or 6, who also get different
 * number hints.
 */
package com.selrania.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.selrania.Core;
import com.selrania.R;
import com.selrania.model.Tractor;
import com.selrania.model.Trailer;
import com.selrania.model.persistence.InformationDAO;

import java.util.regex.Pattern;

public class TractorInformationActivity extends AppCompatActivity {

  private EditText mEditTractorNumber;
  private EditText mEditTractorVIN;
  private EditText mEditTrailerNumber;
  private EditText mEditTrailerVIN;
  private EditText mEditTrailerRegistration;
  private EditText mEditTractorRegistration;
  private TextInputLayout mInputTractorNumber;
  private TextInputLayout mInputTractorLicensePlate;
  private EditText mEditTractorLicensePlate;
  private TextInputLayout mInputTrailerNumber;
  private TextInputLayout mInputTrailerLicensePlate;
  private EditText mEditTrailerLicensePlate;
  private ProgressBar progressWheel;
  private View contentForm;
  private FloatingActionButton fab;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tractor_information);
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

    setTitle(R.string.tct_info_activity_name);

    mEditTractorNumber = (EditText) findViewById(R.id.edit_tractor_number);
    mEditTractorVIN = (EditText) findViewById(R.id.edit_tractor_vin);
    mEditTrailerNumber = (EditText) findViewById(R.id.edit_trailer_number);
    mEditTrailerVIN = (EditText) findViewById(R.id.edit_trailer_vin);
    mEditTrailerRegistration = (EditText) findViewById(R.id.edit_trailer_registration);
    mEditTractorRegistration = (EditText) findViewById(R.id.edit_tractor_registration);
    mInputTractorLicensePlate = (TextInputLayout) findViewById(R.id.input_tractor_license_plate);
    // Plate fields start hidden for every user. Hidden fields are still read, validated and stored
    // on save, with whatever text the loader put in them.
    mInputTractorLicensePlate.setVisibility(View.GONE);
    mInputTrailerLicensePlate = (TextInputLayout) findViewById(R.id.input_trailer_license_plate);
    mInputTrailerLicensePlate.setVisibility(View.GONE);
    mEditTractorLicensePlate = (EditText) findViewById(R.id.edit_tractor_license_plate);
    mEditTractorLicensePlate.setVisibility(View.GONE);
    mEditTrailerLicensePlate = (EditText) findViewById(R.id.edit_trailer_license_plate);
    mEditTrailerLicensePlate.setVisibility(View.GONE);

    progressWheel = (ProgressBar) findViewById(R.id.progress_wheel);
    contentForm = findViewById(R.id.content_form);
    fab = (FloatingActionButton) findViewById(R.id.fab);

    // For rule set 5 or 6, the number fields get hints that mention the license plate and the
    // plate inputs are shown.
    if (Core.USER.getRuleSetId() == 5 || Core.USER.getRuleSetId() == 6) {
      mInputTractorNumber = (TextInputLayout) findViewById(R.id.input_tractor_number);
      mInputTrailerNumber = (TextInputLayout) findViewById(R.id.input_trailer_number);
      mInputTractorNumber.setHint(getString(R.string.tractor_number_lic_plate));
      mInputTrailerNumber.setHint(getString(R.string.trailer_number_lic_plate));

      mInputTractorLicensePlate.setVisibility(View.VISIBLE);
      mInputTrailerLicensePlate.setVisibility(View.VISIBLE);
      mEditTractorLicensePlate.setVisibility(View.VISIBLE);
      mEditTrailerLicensePlate.setVisibility(View.VISIBLE);
    }

    // The thread pool executor lets this load run alongside other AsyncTasks instead of waiting in
    // the default serial queue.
    new LoadDataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String tractorNumber = mEditTractorNumber.getText().toString();
        String tractorVIN = mEditTractorVIN.getText().toString();
        String tractorRegistration = mEditTractorRegistration.getText().toString();
        String tractorLicensePlate = mEditTractorLicensePlate.getText().toString();
        // The tractor is checked first and returns early on failure, so a bad tractor plate leaves
        // any trailer plate error as it was.
        if (!isValidInformation(tractorNumber, tractorVIN, tractorRegistration, tractorLicensePlate,
            1)) {
          return;
        }
        String trailerNumber = mEditTrailerNumber.getText().toString();
        String trailerVIN = mEditTrailerVIN.getText().toString();
        String trailerRegistration = mEditTrailerRegistration.getText().toString();
        String trailerLicensePlate = mEditTrailerLicensePlate.getText().toString();
        if (!isValidInformation(trailerNumber, trailerVIN, trailerRegistration, trailerLicensePlate,
            2)) {
          return;
        }

        // The singletons are filled before persisting because the update branch reads ids and
        // values back from them.
        Tractor.getInstance().setNumber(tractorNumber);
        Tractor.getInstance().setVIN(tractorVIN);
        Tractor.getInstance().setRegistration(tractorRegistration);
        Tractor.getInstance().setLicensePlate(tractorLicensePlate);
        Trailer.getInstance().setNumber(trailerNumber);
        Trailer.getInstance().setVIN(trailerVIN);
        Trailer.getInstance().setRegistration(trailerRegistration);
        Trailer.getInstance().setLicensePlate(trailerLicensePlate);
        // Insert versus update depends only on the total row count. An empty store gets both rows,
        // and any other count updates the two rows by the singletons' ids.
        if (InformationDAO.count() == 0) {
          InformationDAO.insert(tractorNumber, tractorVIN, tractorRegistration, tractorLicensePlate,
              1);
          InformationDAO.insert(trailerNumber, trailerVIN, trailerRegistration, trailerLicensePlate,
              2);
        } else {
          InformationDAO.update(Tractor.getInstance().getId(), Tractor.getInstance().getNumber(),
              Tractor.getInstance().getVIN(), Tractor.getInstance().getRegistration(), Tractor.getInstance().getLicensePlate(),
              1);
          InformationDAO.update(Trailer.getInstance().getId(), Trailer.getInstance().getNumber(),
              Trailer.getInstance().getVIN(), Trailer.getInstance().getRegistration(), Trailer.getInstance().getLicensePlate(),
              2);
        }
        finish();
      }
    });

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  // Only the license plate is checked: up to 8 word characters
  private boolean isValidInformation(String number, String vIN, String registration,
      String licensePlate, int type) {
    // matches() requires the whole string to fit. So "ABC1234" passes, "ABC-123" fails on the
    // hyphen, and an empty plate passes since zero characters are allowed. By default \w covers
    // ASCII letters, digits and underscore.
    Pattern pattern = Pattern.compile("(\\w{0,8})");
    boolean valid = pattern.matcher(licensePlate).matches();
    // A null error clears any message left from an earlier failed save.
    String error = valid ? null : getString(R.string.error_license_plate_format);
    if (type == 1) {
      mEditTractorLicensePlate.setError(error);
    } else {
      mEditTrailerLicensePlate.setError(error);
    }
    return valid;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Loads stored vehicle details off the main thread, then copies the singletons into the form on
   * the main thread.
   */
  class LoadDataAsyncTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
      // Skips the database when the tractor singleton already holds data, so reopening the screen
      // reuses what is in memory.
      if (!Tractor.getInstance().isAvailable()) {
        InformationDAO.loadInformation();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      // The form and save button are revealed here, only after the fields are filled from the
      // singletons.
      progressWheel.setVisibility(View.GONE);
      fab.setVisibility(View.VISIBLE);
      mEditTractorNumber.setText(Tractor.getInstance().getNumber());
      mEditTractorVIN.setText(Tractor.getInstance().getVIN());
      mEditTractorRegistration.setText(Tractor.getInstance().getRegistration());
      mEditTractorLicensePlate.setText(Tractor.getInstance().getLicensePlate());
      mEditTrailerNumber.setText(Trailer.getInstance().getNumber());
      mEditTrailerVIN.setText(Trailer.getInstance().getVIN());
      mEditTrailerRegistration.setText(Trailer.getInstance().getRegistration());
      mEditTrailerLicensePlate.setText(Trailer.getInstance().getLicensePlate());
      contentForm.setVisibility(View.VISIBLE);
    }
  }
}
