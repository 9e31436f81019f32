/*
 * Collects the inspection report's signatures in steps on one reused pad, storing them in
 * NewInspectionActivity.mReport. The step counter drives everything: checkStep sets the title, the
 * name field and the visible save buttons; addSignatureToGallery writes the drawing as a JPEG into
 * the report slot for that step; save-and-continue advances the counter and calls checkStep again.
 * A satisfactory report takes driver then carrier, and any other condition takes driver, mechanic,
 * then carrier. The pad's signed and clear callbacks keep the save and clear buttons enabled only
 * while strokes exist.
 */
package com.selrania.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrania.Core;
import com.selrania.R;
import com.selrania.logs.Log;
import com.selrania.model.VehicleCondition;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SignatureActivity extends AppCompatActivity {

  private FloatingActionButton mFabSaveFinish;
  private FloatingActionButton mFabSaveContinue;
  private FloatingActionButton mFabClear;
  private FloatingActionButton mFabBack;
  private FloatingActionMenu mBtnMenu;
  private SignaturePad mSignaturePad;
  private EditText mEditName;
  /**
   * Current signer, starting at 1 for the driver. Steps 2 and 3 are carrier or mechanic depending
   * on the report's condition, as decided in both checkStep and addSignatureToGallery.
   */
  private int step = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_signature);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);

    mEditName = (EditText) findViewById(R.id.edit_name);

    mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
    TextView view = (TextView) findViewById(R.id.signature_pad_description);
    // Rule set id 5 or 6 replaces the pad's description with a fixed declaration, and every other
    // user keeps the layout text. When Core.USER is null the layout text also stays.
    if (Core.USER != null) {
      if (Core.USER.getRuleSetId() == 5 || Core.USER.getRuleSetId() == 6) {
        view.setText("I declare that the vehicle(s) listed has (have) been inspected in accordance with SCHEDULE 1(HTA O/Reg. 199/07).");
      }
    }

    mFabClear = (FloatingActionButton) findViewById(R.id.fab_clear);
    mFabBack = (FloatingActionButton) findViewById(R.id.fab_back);
    mFabSaveContinue = (FloatingActionButton) findViewById(R.id.fab_save_and_continue);
    mFabSaveFinish = (FloatingActionButton) findViewById(R.id.fab_save_and_finish);
    mBtnMenu = (FloatingActionMenu) findViewById(R.id.btn_menu);

    // Called before the listeners are attached, so the first screen is already set up for step 1.
    checkStep();

    mFabClear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mSignaturePad.clear();
        mBtnMenu.close(true);
      }
    });


    mFabSaveFinish.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The driver step skips the name check because its name field may be hidden. Later steps
        // need a non-empty name, and a failed check returns without any message.
        if (step != 1) {
          if (!validateName()) {
            return;
          }
        }
        Bitmap signatureBitmap = mSignaturePad.getTransparentSignatureBitmap();

        // Only a stored signature closes the screen with RESULT_OK. On an IOException the user
        // stays on the pad with the drawing intact.
        if (addSignatureToGallery(signatureBitmap)) {
          setResult(RESULT_OK);
          finish();
        } else {
          Snackbar.make(view, "Unable to store the signature", Snackbar.LENGTH_SHORT).show();
        }
      }
    });

    mFabSaveContinue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (step != 1) {
          if (!validateName()) {
            return;
          }
        }
        Bitmap signatureBitmap = mSignaturePad.getTransparentSignatureBitmap();

        // On failure nothing changes: the step and the drawing both stay. Example for a
        // non-satisfactory report: saving at step 1 gives step 2 (mechanic, continue still shown),
        // and saving there gives step 3 (carrier), where continue is hidden and only finish
        // remains.
        if (addSignatureToGallery(signatureBitmap)) {
          step++;
          if (step == 3
              || (step == 2 && NewInspectionActivity.mReport.getCondition() == VehicleCondition.SATISFACTORY)) {
            // The current signature is the last one; nothing to continue to
            mFabSaveContinue.setVisibility(View.GONE);
          }
          // Clearing the pad fires onClear, which disables both saves and clear until something
          // is drawn again.
          mSignaturePad.clear();
          mBtnMenu.close(true);
          // Runs after the increment, so the title, hint and cleared name field belong to the next
          // signer.
          checkStep();
        }
      }
    });

    // Both saves and clear are enabled only while the pad holds strokes, so they start disabled
    // (android:enabled in a layout reaches only text views).
    mFabSaveFinish.setEnabled(false);
    mFabSaveContinue.setEnabled(false);
    mFabClear.setEnabled(false);
    mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
      @Override
      public void onSigned() {
        mFabSaveFinish.setEnabled(true);
        mFabSaveContinue.setEnabled(true);
        mFabClear.setEnabled(true);
      }

      @Override
      public void onClear() {
        mFabSaveFinish.setEnabled(false);
        mFabSaveContinue.setEnabled(false);
        mFabClear.setEnabled(false);
      }

      @Override
      public void onStartSigning() {
        // Nothing to do until the stroke ends: onSigned enables the buttons.
      }
    });
  }

  /**
   * Sets up the screen for the current step and report condition. Finish is hidden only on the
   * driver step of a non-satisfactory report, which forces that flow on to the mechanic. Each time
   * the name field is shown it is cleared and focused, so one signer's name never carries over to
   * the next.
   */
  private void checkStep() {
    Log.d("Step: " + step);
    if (step == 1) {
      // Driver signature
      mFabBack.setVisibility(View.GONE);
      if (NewInspectionActivity.mReport.getCondition() == VehicleCondition.SATISFACTORY) {
        mFabSaveFinish.setVisibility(View.VISIBLE);
      } else {
        mFabSaveFinish.setVisibility(View.GONE);
      }
      setTitle("Driver's e-Signature");
      // The driver's name is asked for only when the logged-in user lacks a first or last name.
      // With no user at all, the field is hidden.
      if (Core.USER != null && (Core.USER.getFirstName().length() == 0
          || Core.USER.getLastName().length() == 0)) {
        mEditName.setVisibility(View.VISIBLE);
        mEditName.setText("");
        mEditName.requestFocus();
      } else {
        mEditName.setVisibility(View.GONE);
      }
    } else {
      // Carrier/Mechanic signature
      mFabSaveFinish.setVisibility(View.VISIBLE);
      mEditName.setVisibility(View.VISIBLE);
      mEditName.setText("");
      mEditName.requestFocus();
      // Step 2 is the carrier for a satisfactory report and the mechanic otherwise, and step 3
      // takes the remaining role.
      if (step == 2) {
        if (NewInspectionActivity.mReport.getCondition() == VehicleCondition.SATISFACTORY) {
          setTitle("Carrier's e-Signature");
          mEditName.setHint("Carrier's Name");
        } else {
          mFabSaveContinue.setVisibility(View.VISIBLE);
          setTitle("Mechanic's e-Signature");
          mEditName.setHint("Mechanic's Name");
        }
      } else {
        if (NewInspectionActivity.mReport.getCondition() == VehicleCondition.SATISFACTORY) {
          setTitle("Mechanic's e-Signature");
          mEditName.setHint("Mechanic's Name");
        } else {
          setTitle("Carrier's e-Signature");
          mEditName.setHint("Carrier's Name");
        }
        mFabSaveContinue.setVisibility(View.GONE);
      }
    }
  }

  /**
   * The pad bitmap is transparent and JPEG keeps no alpha, so it is first drawn onto a new white
   * bitmap of the same size and then compressed at quality 100. An IOException from the stream
   * propagates to addSignatureToGallery.
   */
  public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
    Bitmap newBitmap = Bitmap
        .createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(newBitmap);
    canvas.drawColor(Color.WHITE);
    canvas.drawBitmap(bitmap, 0f, 0f, null);
    FileOutputStream stream = new FileOutputStream(photo);
    newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
    stream.close();
  }

  /**
   * Returns true only when the file was written and assigned to the report. The file is named
   * SIGN_ followed by the current time in milliseconds. The role mapping here mirrors checkStep,
   * so the two must change together. The name setters read mEditName at this point, before
   * checkStep clears it for the next signer.
   */
  public boolean addSignatureToGallery(Bitmap signature) {
    boolean result = false;
    try {
      File photo = new File(Core.getAlbumStorageDir(),
          String.format("SIGN_%d.jpg", System.currentTimeMillis()));
      saveBitmapToJPG(signature, photo);
      if (step == 1) {
        NewInspectionActivity.mReport.setDriverSignature(photo);
        setDriverName();
      } else {
        // Carrier/Mechanic signature
        if (step == 2) {
          if (NewInspectionActivity.mReport.getCondition() == VehicleCondition.SATISFACTORY) {
            NewInspectionActivity.mReport.setCarrierSignature(photo);
            setCarrierName();
          } else {
            NewInspectionActivity.mReport.setMechanicSignature(photo);
            setMechanicName();
          }
        } else {
          if (NewInspectionActivity.mReport.getCondition() == VehicleCondition.SATISFACTORY) {
            NewInspectionActivity.mReport.setMechanicSignature(photo);
            setMechanicName();
          } else {
            NewInspectionActivity.mReport.setCarrierSignature(photo);
            setCarrierName();
          }
        }
      }
      result = true;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Closing from the toolbar also reports RESULT_OK, so the caller refreshes its list whether
      // or not anything was saved on this visit.
      case android.R.id.home:
        setResult(RESULT_OK);
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Keeps the driver's name only when checkStep asked for it (the user's names are incomplete).
   */
  private void setDriverName() {
    if (mEditName != null && mEditName.getVisibility() == View.VISIBLE) {
      NewInspectionActivity.mReport.setDriverName(mEditName.getText().toString());
    }
  }

  /**
   * Stores whatever is in the field, including an empty string; the save handlers have already
   * rejected an empty name for steps 2 and 3.
   */
  private void setMechanicName() {
    if (mEditName != null) {
      String name = mEditName.getText().toString();
      NewInspectionActivity.mReport.setMechanicName(name);
    }
  }

  private void setCarrierName() {
    if (mEditName != null) {
      String name = mEditName.getText().toString();
      NewInspectionActivity.mReport.setCarrierName(name);
    }
  }

  /**
   * Counts characters without trimming, so a name made only of spaces passes.
   */
  private boolean validateName() {
    return mEditName.getText().toString().length() > 0;
  }
}
