/*
 * Shows the four menu category buttons and opens the category list for the one tapped. On start,
 * it restores the static dbMenu.OUTLET_ID and TABLE_ID from the "dbmenu" preferences when either
 * is still zero. A tap records the chosen category head both as an int intent extra and as a
 * string preference. The options menu switches to the table, outlet, login or tab screens.
 */
package ites.alchemist.rocmenuappdb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;

public class MainCategories extends Activity {
    String CategoryHeadId;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("Connectionnnnnn....!!!!!!!!!! "+dbMenu.Connection_GlobalITES_P3);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_categories);
        context=this;
        // Either id being zero counts as unset, and both are reloaded together; a value that was
        // never saved stays 0, the default passed to getInt and getLong.
        if(dbMenu.OUTLET_ID==0||dbMenu.TABLE_ID==0){
            SharedPreferences shrdPrefObj = getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
            dbMenu.OUTLET_ID = shrdPrefObj.getInt("CurrentOutletId",0);
            dbMenu.TABLE_ID  =  shrdPrefObj.getLong("CurrentTableId",0);
        }


        ImageButton beverage =(ImageButton)findViewById(R.id.imgbtn_beverage);
        beverage.setOnClickListener(button_click_listener);
        ImageButton food =(ImageButton)findViewById(R.id.imgbtn_food);
        food.setOnClickListener(button_click_listener);
        ImageButton liquor =(ImageButton)findViewById(R.id.imgbtn_liquor);
        liquor.setOnClickListener(button_click_listener);
        ImageButton servedhot =(ImageButton)findViewById(R.id.imgbtn_servedhot);
        servedhot.setOnClickListener(button_click_listener);
    }

    /**
     * One listener serves all four buttons and picks the category by view id: food 1, liquor 2,
     * beverage 3, served hot 4. Tapping food, for instance, sends extra CATEGORY_HEAD_ID as the
     * int 1 and stores categoryHeadId as the string "1", so each reader must use the matching
     * type.
     */
    private View.OnClickListener button_click_listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
try {


    SharedPreferences obj = context.getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
    SharedPreferences.Editor e = obj.edit();
    Intent i = new Intent(context, CategoryListActivity.class);
    switch (v.getId()) {
        case R.id.imgbtn_food:
            i.putExtra("CATEGORY_HEAD_ID", 1);
            e.putString("categoryHeadId", "1");
            break;
        case R.id.imgbtn_liquor:
            i.putExtra("CATEGORY_HEAD_ID", 2);
            e.putString("categoryHeadId", "2");
            break;
        case R.id.imgbtn_beverage:
            i.putExtra("CATEGORY_HEAD_ID", 3);
            e.putString("categoryHeadId", "3");
            break;
        case R.id.imgbtn_servedhot:
            i.putExtra("CATEGORY_HEAD_ID", 4);
            e.putString("categoryHeadId", "4");
            break;
    }
    // The preference is committed before the next screen starts, so it is already readable there;
    // this screen is not finished, so Back returns to it.
    e.commit();
    startActivity(i);
}catch (Exception e){
    System.out.println(e.getMessage().toString());
    Log.d("DEBUG",e.getMessage());
}
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_categories, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        SharedPreferences shrdPrefObj ;
        switch (item.getItemId()) {
            // Changing the table finishes this screen, while the login and tabs items below leave
            // it on the back stack.
            case R.id.menu_change_Table:
                i = new Intent(this, TablesActivity.class);
                startActivity(i);
                finish();
                break;
            case R.id.menu_change_outlet:
                shrdPrefObj=getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
                SharedPreferences.Editor e=shrdPrefObj.edit();
                // Clears dbUpdateStatus and, below, sets the static dbstatus_FirstRun flag;
                // setting it after finish() still works, since the welcome screen is created only
                // after this handler returns.
                e.putBoolean("dbUpdateStatus", false);
                e.commit();
                Intent intent = new Intent(this, WelcomeActivity.class);
                startActivity(intent);
                finish();
                dbMenu.dbstatus_FirstRun=true;
                break;
            case R.id.menu_login:
                Intent intnt = new Intent(this, LoginActivity.class);
                startActivity(intnt);
                break;
            case R.id.menu_tabs:
                Intent intntt = new Intent(this, TabLayoutActivity.class);
                startActivity(intntt);
                break;
            default:
                // Unhandled items still report true, so the event counts as consumed whatever the
                // superclass returns.
                super.onOptionsItemSelected(item);
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed(){
        // Back is forwarded to the parent activity, so this screen expects to run embedded under
        // one; getParent() returns null for a top-level activity.
        getParent().onBackPressed();
    }


}
