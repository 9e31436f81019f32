/*
 * Shows the current inspection report's saved signatures in a grid, and the floating button opens
 * SignatureActivity to add more. When that screen returns RESULT_OK, the grid gets a fresh adapter
 * over the report's signature list and a confirmation snackbar appears. The empty-state label is
 * hidden once the list has entries.
 */
package com.selrania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selrania.Core;
import com.selrania.R;
import com.selrania.adapter.SignatureGridViewAdapter;

public class SignaturesActivity extends AppCompatActivity {

  private TextView txtEmpty;

  private GridView mGridView;

  View parentLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_signatures);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    parentLayout = findViewById(R.id.parent_layout);

    FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent i = new Intent(SignaturesActivity.this, SignatureActivity.class);
        startActivityForResult(i, Core.REQUEST_SIGNATURE_ACTIVITY);
      }
    });

    txtEmpty = (TextView) findViewById(R.id.txt_empty_pictures);
    // This class hides the label here and in onActivityResult but never makes it visible again.
    if (NewInspectionActivity.mReport != null && NewInspectionActivity.mReport.getSignatureList().size() > 0) {
      txtEmpty.setVisibility(View.GONE);
    }

    mGridView = (GridView) findViewById(R.id.gridview);
    mGridView.setAdapter(new SignatureGridViewAdapter(this, NewInspectionActivity.mReport.getSignatureList()));

    toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      // A new adapter is built rather than notifying the old one, so the grid reflects the list as
      // it is now. requestCode is not checked, so any child activity returning RESULT_OK triggers
      // this.
      mGridView.setAdapter(new SignatureGridViewAdapter(this, NewInspectionActivity.mReport.getSignatureList()));
      Snackbar.make(parentLayout, "Signatures Saved", Snackbar.LENGTH_SHORT).show();
    }
    if (NewInspectionActivity.mReport.getSignatureList().size() > 0) {
      txtEmpty.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Reports RESULT_OK to the caller when the screen is closed from the toolbar.
        setResult(RESULT_OK);
        finish();
        break;
    }
    return super.onOptionsItemSelected(item);
  }
}
