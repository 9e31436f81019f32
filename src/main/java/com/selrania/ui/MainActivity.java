/*
 * Sets up the toolbar with a drawer-arrow home icon and a divided vertical list bound to the
 * shared report list in Core, then fetches the history. On success the new ReportList goes into
 * Core, the adapter redraws, and an empty-state text appears when nothing came back.
 */
package com.selrania.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.selrania.Core;
import com.selrania.R;
import com.selrania.adapter.ReportAdapter;
import com.selrania.model.ReportList;
import com.selrania.tasks.ReportTask;
import com.selrania.tasks.generic.OnSuccessTaskListener;
import com.selrania.tasks.generic.RequestPackage;
import com.selrania.tasks.generic.TaskManager;

/**
 * The screen after login: the navigation drawer (BaseActivity) and the driver's report history,
 * loaded from the server with ReportTask. A report's PDF opens from its row.
 */
public class MainActivity extends BaseActivity {

    private ReportAdapter mAdapter;
    private TextView mTxtEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must become the support action bar before getSupportActionBar can return it
        // for the icon setup below.
        setSupportActionBar(toolbar);
        // The home button opens the drawer (BaseActivity.onOptionsItemSelected).
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(new DrawerArrowDrawable(actionBar.getThemedContext()));

        // Runs after the action bar exists and before the list views are looked up.
        setupUI();

        mTxtEmpty = (TextView) findViewById(R.id.txt_empty_reports);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The dividers follow the layout manager's orientation, which is vertical by default.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));
        // The adapter is given the list object Core holds at this moment, and notifyDataSetChanged
        // later redraws from that reference.
        mAdapter = new ReportAdapter(Core.getAllReports(), this);
        recyclerView.setAdapter(mAdapter);

        // Runs on every onCreate, including after recreation, so the reports are fetched again
        // each time.
        loadReports();
    }

    /**
     * Asks the server for the driver's reports. The parser refills Core.getAllReports(), the list
     * the adapter shows. A failure shows the default error dialog, titled from the request.
     */
    private void loadReports() {
        RequestPackage request = new RequestPackage();
        request.setTitle("Report history");
        ReportTask task = new ReportTask(this, null, "Loading reports...");
        task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object result) {
                Core.setReportList((ReportList) result);
                // notifyDataSetChanged redraws all rows, since no range of changes is known.
                mAdapter.notifyDataSetChanged();
                // The empty text is shown only when the list is empty after a successful load; a
                // failed load never changes its visibility.
                mTxtEmpty.setVisibility(Core.getAllReports().isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        new TaskManager().manageTask(task);
        task.execute(request);
    }
}
