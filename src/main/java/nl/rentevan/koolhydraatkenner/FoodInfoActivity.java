/*
 * Shows one food's carbohydrate details, lets the user scale a portion with a seekbar, and adds
 * that portion to an eat moment kept in DatabaseFood. onCreate loads the food and, if the most
 * recent eat moment is recent enough, shows its items through loadEatmoment. loadEatmoment binds
 * whatever query result sits in the shared cursor field to the list and recomputes the header
 * total. So the add menu and the delete dialog each replace the cursor with a fresh query and then
 * call loadEatmoment. The fields idEatMoment, dateEatMoment and fProgress carry state between
 * onCreate, the seekbar listener and the add action.
 */
package nl.rentevan.koolhydraatkenner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FoodInfoActivity extends ActionBarActivity implements AdapterView.OnItemLongClickListener {

    TextView tv_name,tv_unit1,tv_unit2,tv_qtyTotal,tv_textTotal,tv_textDateTotal;
    DatabaseFood db;
    FoodInfo foodInfo;
    /**
     * total holds the carbs summed over every row of the loaded eat moment.
     */
    float subtotal=0.0f,total=0.0f;
    int maxValueUnit1; //deze wordt gezet als groteeter
    long idFood=-1,idEatMoment=-1;
    Cursor cursor;
    SimpleDateFormat dateFormat;
    Date dateEatMoment;
    SharedPreferences sharedPref;
    long maxTimeDiff;   //maximaal aantal msec tussen 2 registraties
    long idSelected;
    int posSelected;
    String nameSelected,eatMomentName,eatMomentDate;
    /**
     * Last seekbar progress; it is read again when the add action builds the new item.
     */
    float fProgress;
    private ListView mListView;

    private void loadEatmoment()    {
        // The activity now owns the cursor and closes it itself, so onCreate only closes cursors
        // that never reached this method.
        startManagingCursor(cursor);
        String[] FROM = { "name", "qty1", "unit1", "qty2", "unit2",
                "carbs" };
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.roweatmoment, cursor, FROM,
                new int[] {R.id.textFood, R.id.textQtyUnit1,R.id.textUnit1,R.id.textQtyUnit2,R.id.textUnit2,R.id.textCarbs });
        ListView lv=(ListView) this.findViewById(android.R.id.list);
        TextView emptyText = (TextView) this.findViewById(android.R.id.empty);
        lv.setEmptyView(emptyText);
        this.setListAdapter(adapter);
        lv.setOnItemLongClickListener(this);
        // Every row carries the eat moment's description, dateTime and _idEM, so the first row
        // supplies them. Carbs are summed over all rows, for example rows of 12.5 and 25.1 give
        // 37.6, shown as "38".
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            eatMomentName=cursor.getString(cursor.getColumnIndex("description"));
            eatMomentDate=cursor.getString(cursor.getColumnIndex("dateTime"));
            idEatMoment=cursor.getLong(cursor.getColumnIndex("_idEM"));
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                dateEatMoment=dateFormat.parse(eatMomentDate);
            }catch(ParseException e)  {
                //parse fout, gooi exception
                throw new IllegalArgumentException();
            }
            total=cursor.getFloat(cursor.getColumnIndex("carbs"));
            while(cursor.moveToNext())    {
                total+=cursor.getFloat(cursor.getColumnIndex("carbs"));
            }
            tv_qtyTotal.setText(String.format("%.0f",total));
            tv_textTotal.setText(eatMomentName);
            tv_textDateTotal.setText(eatMomentDate);
        }
        else    {
            // An empty result, for example after deleting the last item, clears the header so no
            // stale total stays visible.
            tv_qtyTotal.setText("");
            tv_textTotal.setText("");
            tv_textDateTotal.setText("");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foodinfo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // With no foodId extra this is -1, and an empty FoodInfo is shown instead of a database
        // row.
        idFood = intent.getLongExtra("foodId", -1);
        db = new DatabaseFood(this);
        db.open();
        if(idFood>=0)    {
            foodInfo = db.getFoodInfo(idFood);
        }
        else    {
            foodInfo= new FoodInfo();
        }
        sharedPref=PreferenceManager.getDefaultSharedPreferences(this);
        boolean groteEter=sharedPref.getBoolean("pref_groteeter",false);
        // The big-eater preference doubles the seekbar's range from two to four unit1 portions.
        if(groteEter) {
            maxValueUnit1 = 4;
        }
        else    {
            maxValueUnit1 = 2;
        }
        tv_name=(TextView) findViewById(R.id.textFood);
        tv_unit1=(TextView) findViewById(R.id.textUnit1);
        tv_unit2=(TextView) findViewById(R.id.textUnit2);
        tv_qtyTotal=(TextView) findViewById(R.id.qtyTotal);
        tv_textTotal=(TextView) findViewById(R.id.textTotal);
        tv_textDateTotal=(TextView) findViewById(R.id.textDateTotal);
        final TextView tv_qtyUnit1=(TextView) findViewById(R.id.textQtyUnit1);
        final TextView tv_qtyUnit2=(TextView) findViewById(R.id.textQtyUnit2);
        final TextView tv_carbsGrUnit1=(TextView) findViewById(R.id.textCarbs);

        final float qtyUnit1=foodInfo.getQtyUnit1();
        final float qtyUnit2=foodInfo.getQtyUnit2();
        final float carbsGrUnit1=foodInfo.getCarbsGrUnit1();

        tv_name.setText(foodInfo.getName());
        tv_unit1.setText(foodInfo.getUnit1());
        tv_unit2.setText(foodInfo.getUnit2());
        tv_qtyUnit1.setText(String.format("%.1f",qtyUnit1));
        tv_qtyUnit2.setText(String.format("%.0f",qtyUnit2));
        tv_carbsGrUnit1.setText(String.format("%.0f",carbsGrUnit1));
        cursor=db.getRecentEatMomentFood();
        // A previous eat moment is shown only when one exists and lies within maxTimeDiff.
        if(cursor.getCount()>0) {
            //laat laatste eetmoment zien
            String sDateTime=db.getEatMomentDateTime(cursor);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                dateEatMoment=dateFormat.parse(sDateTime);
            }catch(ParseException e)  {
                //parse fout, gooi exception
                throw new IllegalArgumentException();
            }
            Date now = new Date();
            long difference=now.getTime()-dateEatMoment.getTime();
            boolean snelNieuwEetmoment=sharedPref.getBoolean("pref_snelelnieuweetmoment",false);
            if(snelNieuwEetmoment)  {
                maxTimeDiff=15*60*1000; //15 minuten
            }
            else    {
                maxTimeDiff=30*60*1000;  //30 minuten
            }
            // For example, a moment 20 minutes old with the 15-minute setting gives 1,200,000 ms,
            // which is not below 900,000, so nothing is loaded and idEatMoment stays -1.
            if(difference<maxTimeDiff) {
                loadEatmoment();
            }
        }
        // A cursor that loadEatmoment did not hand to the activity is closed here.
        if(idEatMoment<0)   {
            cursor.close();
        }
        // Integer division is exact for both range values: 100/2 gives 50 and 100/4 gives 25. In
        // both cases the seekbar starts at exactly one unit1 portion.
        fProgress=100/maxValueUnit1;
        SeekBar seekbar = (SeekBar)findViewById(R.id.seekBar1);
        seekbar.setProgress((int)fProgress);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Displayed amounts are progress/100 times maxValueUnit1 portions. For example,
                // with maxValueUnit1 2, progress 50 shows one portion and progress 100 shows two.
                fProgress=progress;
                tv_carbsGrUnit1.setText(String.format("%.0f",fProgress*carbsGrUnit1/100*maxValueUnit1));
                tv_qtyUnit1.setText(String.format("%.1f",fProgress/100*qtyUnit1*maxValueUnit1));
                tv_qtyUnit2.setText(String.format("%.0f",fProgress/100*qtyUnit2*maxValueUnit1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, final int pos, long id) {
        posSelected=pos;
        // The long-pressed position indexes the same cursor the adapter shows, and that row's
        // _idEM value is what the OK handler deletes.
        cursor.moveToPosition(posSelected);
        idSelected=cursor.getLong(cursor.getColumnIndex("_idEM"));
        nameSelected=cursor.getString(cursor.getColumnIndex("name"));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //OK geselecteerd, verwijder opgegeven item
                db.deleteEatMomentItem(idSelected);
                // The list is re-queried by the loaded moment's date string, so the rest of that
                // moment reappears with a recomputed total.
                cursor=db.getEatMomentFood(eatMomentDate);
                loadEatmoment();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //dialog cancelled
            }
        });
        builder.setMessage(R.string.dialog_delete_message).setTitle(nameSelected);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_foodinfo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean functionFinished=true;
        switch (item.getItemId()) {
            case R.id.menu_add:
                Date date = new Date();
                //als er geen nieuw eetmoment is
                if(idEatMoment>0)   {
                    date=dateEatMoment;
                }
                // qty1 is rounded to one decimal and qty2 and carbs to whole numbers. For example,
                // qtyUnit1 1.0, fProgress 75 and maxValueUnit1 2 give 1.5, then 15 after scaling
                // by 10, then 1.5.
                EatMoment emItem=new EatMoment(idFood,"eetmoment",Math.round(foodInfo.getQtyUnit1()*fProgress/100*maxValueUnit1*10)/10f,
                        Math.round(foodInfo.getQtyUnit2()*fProgress/100*maxValueUnit1),Math.round(foodInfo.getCarbsGrUnit1()*fProgress/100*maxValueUnit1),date );
                idEatMoment=db.putEatMoment(emItem);
                // Re-querying the most recent moment refreshes dateEatMoment, the list and the
                // total with the item just stored.
                cursor=db.getRecentEatMomentFood();
                loadEatmoment();
                break;
            default:
                // Other items, such as the up button enabled in onCreate, are left to the
                // superclass.
                functionFinished=super.onOptionsItemSelected(item);
        }
        return functionFinished;
    }

    /**
     * Return the ListView for this Activity, creating it if necessary.
     */
    protected ListView getListView() {
        // The list is looked up once and cached in mListView.
        if (mListView == null) {
            mListView = (ListView) findViewById(android.R.id.list);
        }
        return mListView;
    }
    /**
     * Provide the adapter for the list view.
     */
    protected void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    /**
     * Get the ListAdapter associated with this activity's ListView.
     */
    protected ListAdapter getListAdapter() {
        ListAdapter adapter = getListView().getAdapter();
        // If the list wraps its adapter for header or footer views, this returns the inner adapter
        // that setListAdapter supplied.
        if (adapter instanceof HeaderViewListAdapter) {
            return ((HeaderViewListAdapter)adapter).getWrappedAdapter();
        } else {
            return adapter;
        }
    }

    protected void onListItemClick(ListView lv, View v, int position, long id) {
        // The click is forwarded to whatever item-click listener is currently set on the list.
        this.getListView().getOnItemClickListener().onItemClick(lv,v,position,id);
    }
}
