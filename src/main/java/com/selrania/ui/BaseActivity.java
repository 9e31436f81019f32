/*
 * Base activity that wires a navigation drawer. setupUI needs the current layout to contain
 * drawer_layout; it fills the drawer header and installs one item handler. That handler closes the
 * drawer and sends each item to an inspection or tractor screen, a companion hours-of-service app
 * or its store page, the report upload service, or a logout flow. The toolbar home button opens
 * the same drawer, so setupUI has to run first to set mDrawerLayout.
 */
package com.selrania.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.selrania.Core;
import com.selrania.R;
import com.selrania.logs.Log;
import com.selrania.model.Tractor;
import com.selrania.model.User;
import com.selrania.model.persistence.ReportDAO;
import com.selrania.model.persistence.UserDAO;
import com.selrania.service.AndroidIntentService;
import com.selrania.util.DialogHandler;

import java.util.List;
import java.util.regex.Pattern;

public class BaseActivity extends AppCompatActivity {
    /**
     * Assigned only in setupUI and used by the item handler and the home button.
     */
    private DrawerLayout mDrawerLayout;

    /**
     * The platform calls this two-argument onCreate only for activities whose persistableMode is
     * persistAcrossReboots. It adds nothing to the base behaviour.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }


    protected void setupUI() {
        // findViewById searches the view set by setContentView, so this must run after it. The
        // layout must also contain drawer_layout, because the next line uses the result unchecked.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        NavigationView navigationView = (NavigationView) mDrawerLayout.findViewById(R.id.nav_view);
        // Layouts without nav_view skip both the item handler and the header.
        if (navigationView != null) {

            setupDrawerContent(navigationView);

            // The first header view holds the username and version text views.
            View headerViewLayout = navigationView.getHeaderView(0);
            TextView txtUserName = (TextView) headerViewLayout.findViewById(R.id.txt_username);
            TextView txt_app_version = (TextView) headerViewLayout.findViewById(R.id.txt_app_version);

            // Shows the integer versionCode, not the version name. If this app's own package info
            // can't be found, only the stack trace is printed and the text stays as it was.
            try {
                txt_app_version.setText("App Version: " + String.valueOf(getPackageManager().
                        getPackageInfo(getPackageName(), 0).versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The username is filled only when Core.USER is set.
            if (Core.USER != null)
                txtUserName.setText(Core.USER.getHosUserName());
        }
    }

    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // The item is unchecked and the handler returns false at the end, so
                        // NavigationView leaves no item shown as selected. The drawer closes
                        // before any routing.
                        menuItem.setChecked(false);
                        mDrawerLayout.closeDrawers();
                        switch (menuItem.getItemId()) {
                            case R.id.nav_inspection:

                                // Without an available tractor, the user goes to tractor
                                // information instead of a new inspection.
                                if (Tractor.getInstance().isAvailable()) {
                                    Intent intentNew = new Intent(BaseActivity.this, NewInspectionActivity.class);
                                    startActivity(intentNew);
                                } else {
                                    Intent intentTruck = new Intent(BaseActivity.this, TractorInformationActivity.class);
                                    startActivity(intentTruck);
                                }
                                break;
                            case R.id.nav_hos:

                                // Derives the companion app id from this package. It needs exactly
                                // two dot-separated parts and drops the last four characters of
                                // the second one, e.g. "x.fleetdvir" gives "fleet.HoursOfService"
                                // and "x.selrania" gives "apollo.hos". The second part must be
                                // at least four characters long, or substring throws.
                                String packageName = getPackageName();
                                // If the package name does not split into exactly two parts,
                                // marketId keeps this starting value for both the lookup and the
                                // store link.
                                String marketId = "";
                                String[] parts = packageName.split(Pattern.quote("."));

                                if (packageName.length() > 0 && parts.length == 2) {
                                    String prefix = parts[1].substring(0, parts[1].length() - 4);
                                    marketId = prefix + ".HoursOfService";
                                    // For instance, a second part of "apollodvir" trims to
                                    // "apollo", which takes the ".hos" suffix instead.
                                    if (prefix.equals("apollo"))
                                        marketId = prefix + ".hos";
                                }
                                Intent launchIntent = getPackageManager().
                                        getLaunchIntentForPackage(marketId);
                                // A non-null launch intent means the companion app is installed
                                // with a launcher activity. The first stored user's HOS name and
                                // driver id then go along as extras. With no stored users, nothing
                                // is started.
                                if (launchIntent != null) {
                                    List<User> users = UserDAO.getItems();
                                    if (users.size() > 0) {
                                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        launchIntent.setAction(Intent.ACTION_SEND);
                                        launchIntent.setType("text/plain");
                                        launchIntent.putExtra("HOSUserName", users.get(0).getHosUserName());
                                        launchIntent.putExtra("HOSDriverId", users.get(0).getHosDriverId());
                                        startActivity(launchIntent);
                                    }
                                } else {
                                    // Otherwise the store page for the same id opens through a
                                    // market: URI.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(Uri.parse
                                            ("market://details?id=" + marketId));
                                    startActivity(intent);
                                }
                                break;
                            case R.id.nav_upload_pending_reports:
                                // Upload goes ahead when getWiFi is 0, or when it is 1 and Core
                                // reports Wi-Fi activated. Any other value does nothing.
                                if (Core.USER.getWiFi() == 0 ||
                                        (Core.USER.getWiFi() == 1 && Core.isWiFiActivated())) {
                                    // Reports are activated before the service is started. While
                                    // Core.SERVICE_RUNNING is set, no second start happens and
                                    // only a log line is written.
                                    ReportDAO.activateFullReport();
                                    if (!Core.SERVICE_RUNNING) {
                                        Intent intent = new Intent(BaseActivity.this, AndroidIntentService.class);
                                        startService(intent);
                                    } else {
                                        Log.i("Service Running");
                                    }
                                }
                                break;
                            case R.id.nav_information:
                                Intent intentProfile = new Intent(BaseActivity.this, TractorInformationActivity.class);
                                startActivity(intentProfile);
                                break;

                            case R.id.nav_security_logout:
                                // With no reports pending, logout asks for confirmation. Otherwise
                                // the user is warned and the upload service is started unless it
                                // is already running.
                                if (ReportDAO.IsNotPendingReportLogout()) {
                                    DialogHandler.showMessage(BaseActivity.this,
                                            "Logout", getString(R.string.app_logout),
                                            true, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        // Confirming calls UserDAO.truncate, starts
                                                        // LoginActivity and then kills this app's process.
                                                        UserDAO.truncate();
                                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                                        intent.addCategory(Intent.CATEGORY_HOME);
                                                        Intent intentLogin = new Intent(BaseActivity.this,
                                                                LoginActivity.class);
                                                        startActivity(intentLogin);
                                                        android.os.Process.killProcess(android.os.Process.myPid());
                                                    } catch (Exception e) {
                                                    }

                                                }
                                            });
                                } else {
                                    // The service is started before the warning appears, unless
                                    // Core.SERVICE_RUNNING is already set.
                                    if (!Core.SERVICE_RUNNING) {
                                        Intent intent = new Intent(BaseActivity.this, AndroidIntentService.class);
                                        startService(intent);
                                    }
                                    DialogHandler.showMessage(BaseActivity.this,
                                            "Warning", "There are reports to upload. " +
                                                    "Please make sure your device is connected to the internet " +
                                                    "and upload pending reports.",
                                            false, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                }
                                break;

                        }
                        return false;
                    }
                });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button opens the drawer from the start edge. This needs setupUI to
            // have set mDrawerLayout.
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
