/*
 * Lists outlets in an expandable list, grouped by city. When online, asynDataBinder refreshes
 * state, city and outlet data into the local database through dbMenu off the UI thread. On success
 * it loads the city cursor into expandableListAdapter, which queries each city's outlets only when
 * getChildrenCursor asks for them. Child rows show outlet details, service icons and a dial
 * button. onDestroy cancels a running fetch and releases the adapter and the city cursor, and back
 * presses go to the parent activity.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.StateCity;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;
import ites.alchemist.rocmenuappdb.providers.ConnectionDetector;

import java.util.List;

public class OutletLocatorActivity extends Activity {

    ExpandableListView expndlstvw_OutletLocator;
    expandableListAdapter adapter;
    /**
     * Static city cursor set by the background fetch, shared with any later instance, and closed
     * in onDestroy.
     */
    static Cursor mcursor;
    dbMenu objdb;
    String outlet_contactno;
    ListView lstvw_Outlets;
    List<StateCity> list_StateCity;
    asynDataBinder asynadp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_locator);
        bindDetails();
    }

    private void bindDetails() {

        expndlstvw_OutletLocator = (ExpandableListView) findViewById(R.id.expndlstvw_OutletLocator);
        // The default indicator and dividers are removed because each group row draws its own
        // expand arrow in bindGroupView.
        expndlstvw_OutletLocator.setGroupIndicator(null);
        expndlstvw_OutletLocator.setDivider(null);
        expndlstvw_OutletLocator.setChildDivider(null);
        // When offline only a toast is shown; no task is created and the list stays empty.
        if (ConnectionDetector.isConnectedToInternet(OutletLocatorActivity.this)) {
            asynadp = new asynDataBinder();
            asynadp.execute("");
        } else {
            Toast.makeText(OutletLocatorActivity.this, "No internet connection..!!", Toast.LENGTH_LONG).show();
        }
    }

    class asynDataBinder extends AsyncTask<String, String, Boolean> {
        ProgressDialog prgrsdlg;
        /**
         * Set together with the activity's adapter field in onPostExecute, so both refer to the
         * same instance.
         */
        expandableListAdapter adapter;

        @Override
        protected void onPreExecute() {
            prgrsdlg = new ProgressDialog(OutletLocatorActivity.this);
            prgrsdlg.setTitle("Loading....");
            prgrsdlg.setMessage("Please wait !! while loading the info.");
            prgrsdlg.setCanceledOnTouchOutside(false);
            prgrsdlg.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            System.out.println("Binding Adapter");
            // The dbMenu is built on the application context inside the worker thread and stored
            // in the activity's objdb field.
            objdb = new dbMenu(getApplicationContext());
            Boolean returnSts = objdb.FetchStateCityOutletdetailsToDB();
            // The city list is queried only after a successful refresh; when the refresh fails,
            // mcursor keeps its previous value.
            if (returnSts) {
                mcursor = objdb.getStateCityList();
            }
            return returnSts;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // A failed fetch is logged and shown to the user. The dialog is dismissed either way.
            if (!result) {
                Log.d("DEBUG", "Error while fetching data, Please try later.");
                Toast.makeText(OutletLocatorActivity.this, "Error while fetching data, Please try later.", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // The activity's adapter is set too, so onDestroy releases its cursors.
                    adapter = OutletLocatorActivity.this.adapter = new expandableListAdapter(mcursor, getApplicationContext());
                    expndlstvw_OutletLocator.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("DEBUG", "error while binding adapter to expndable list" + e.getMessage());
                }
            }
            prgrsdlg.dismiss();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fetch still running is cancelled and its dialog closed with this screen.
        if (asynadp != null) {
            // With cancel(false), doInBackground may still finish, but AsyncTask then skips
            // onPostExecute. The dialog is closed here directly, since onPreExecute always created
            // it once execute was called.
            asynadp.cancel(false);
            asynadp.prgrsdlg.dismiss();
        }
        // If no adapter was ever set, the first call throws and the empty catch skips the
        // remaining release steps.
        try {
            // Detaches the group cursor from the adapter before mcursor is closed.
            adapter.changeCursor(null);
            adapter = null;
            mcursor.close();
            stopManagingCursor(mcursor);
        } catch (Exception ex) {
        }
    }

    class expandableListAdapter extends CursorTreeAdapter {

        LayoutInflater mInflator;
        dbMenu objdb;

        public expandableListAdapter(Cursor cursor, Context context) {
            // The final true asks CursorTreeAdapter to requery automatically when the cursor's
            // data changes.
            super(cursor, context, true);
            mInflator = LayoutInflater.from(context);
            objdb = new dbMenu(context);
        }

        @Override
        protected View newGroupView(Context context, Cursor cursor, boolean isExpanded,
                                    ViewGroup parent) {
            return mInflator.inflate(R.layout.activity_outlet_locator_grpitem_layout, parent, false);
        }

        @Override
        protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {

            TextView tv_StateName = (TextView) view.findViewById(R.id.tv_StateName);
            // Only rows whose StateDisplayStatus is 1 show the state heading; other city rows show
            // just the city.
            if (cursor.getInt(cursor.getColumnIndex("StateDisplayStatus")) == 1) {
                tv_StateName.setText(cursor.getString(cursor.getColumnIndex("StateName")));
                tv_StateName.setVisibility(View.VISIBLE);
            } else {
                tv_StateName.setVisibility(View.GONE);
            }

            TextView tv_CityName = (TextView) view.findViewById(R.id.tv_CityName);
            tv_CityName.setText(cursor.getString(cursor.getColumnIndex("CityName")));


            ImageView imgvw_ExpandCollapse = (ImageView) view.findViewById(R.id.imgvw_ExpandCollapse);
            // The arrow follows isExpanded, so expanding or collapsing a group rebinds it with the
            // matching drawable.
            if (isExpanded) {
                imgvw_ExpandCollapse.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_arrow_down));
            } else {
                imgvw_ExpandCollapse.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_arrow_right));
            }

        }

        @Override
        protected View newChildView(Context context, Cursor cursor, boolean isLastChild,
                                    ViewGroup parent) {
            return mInflator.inflate(R.layout.activity_outlet_locator_childitem_layout, parent, false);
        }

        @Override
        protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {

            TextView tv_OutletName = (TextView) view.findViewById(R.id.tv_OutletName);
            TextView tv_Address = (TextView) view.findViewById(R.id.tv_Address);
            TextView tv_ContactNo = (TextView) view.findViewById(R.id.tv_ContactNo);

            ImageView imgvw_TakeAway = (ImageView) view.findViewById(R.id.imgvw_TakeAway);
            ImageView imgvw_HomeDelivery = (ImageView) view.findViewById(R.id.imgvw_HomeDelivery);
            ImageView imgvw_CallUs = (ImageView) view.findViewById(R.id.imgvw_callus);

            tv_OutletName.setText(cursor.getString(cursor.getColumnIndex("OutletName")));
            tv_Address.setText(cursor.getString(cursor.getColumnIndex("Address")));
            tv_ContactNo.setText(cursor.getString(cursor.getColumnIndex("ContactNo")));

            System.out.println("Outlet Name: --" + tv_OutletName.getText().toString() + " --" +
                    "Contact No: --" + tv_ContactNo.getText().toString());

            // Compared as "Y" in any case. A recycled row hides the icons its outlet lacks.
            if (cursor.getString(cursor.getColumnIndex("TakeAwaySts")).equalsIgnoreCase("Y")) {
                imgvw_TakeAway.setVisibility(View.VISIBLE);
            } else {
                imgvw_TakeAway.setVisibility(View.GONE);
            }
            if (cursor.getString(cursor.getColumnIndex("HomeDeliverySts")).equalsIgnoreCase("Y")) {
                imgvw_HomeDelivery.setVisibility(View.VISIBLE);
            } else {
                imgvw_HomeDelivery.setVisibility(View.GONE);
            }
            // The call button and its tag are set only when ContactNo is not null; otherwise the
            // button is hidden. The listener reads the number back from the tag.
            if (cursor.getString(cursor.getColumnIndex("ContactNo")) != null) {
                imgvw_CallUs.setVisibility(View.VISIBLE);
                imgvw_CallUs.setTag(cursor.getString(cursor.getColumnIndex("ContactNo")));
            } else {
                imgvw_CallUs.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind, even when the button is hidden.
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
            // the tag is read at click time, so a recycled view dials the number of the outlet it
            // last showed.
            imgvw_CallUs.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + v.getTag()));
                    startActivity(callIntent);
                }
            });

        }

        @Override
        protected Cursor getChildrenCursor(Cursor groupCursor) {
            int groupPos = groupCursor.getPosition();
            Log.d("DEBUG", "getChildrenCursor() for groupPos " + groupPos);

            // The adapter has positioned groupCursor on the expanding city. Its CityId selects
            // that city's outlets, and the returned cursor becomes the group's children.
            String groupId = groupCursor.getString(groupCursor.getColumnIndex("CityId"));
            return objdb.getOutletListByCity(groupId);
        }

    }

    @Override
    public void onBackPressed() {
        // Back is handed to the activity that embeds this screen instead of finishing this
        // activity.
        getParent().onBackPressed();
    }
}
