/*
 * Shows every item recorded for one eat moment in a list, with the moment's name, time and
 * carbohydrate total above it. onCreate takes the moment id from the intent, looks up that
 * moment's dateTime through DatabaseFood and loads all rows with that dateTime; loadEatmoment
 * binds that cursor to the list and fills the header views. A long press asks for confirmation,
 * deletes that row and reloads the list with the same dateTime. As an ActionBarActivity it carries
 * its own list helpers that find the view with id android.R.id.list.
 */
package nl.rentevan.koolhydraatkenner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EatMomentActivity extends ActionBarActivity
	implements AdapterView.OnItemLongClickListener {
	
	TextView tv_qtyTotal, tv_textTotal, tv_textDateTotal, tv_name, tv_unit1, tv_unit2;
	float subtotal = 0;	
	float total = 0;
	
	DatabaseFood db;
	long idFood = -1 ;
	/**
	 * Starts as the intent extra, then loadEatmoment overwrites it with the "_idEM" of the first
	 * loaded row.
	 */
	long idEatMoment = -1;
	/**
	 * eatMomentDate is kept after loading so the delete dialog can fetch the remaining rows again.
	 */
	String eatMomentName, eatMomentDate;
	/**
	 * Set on a long press and read later by the dialog's OK listener.
	 */
	int posSelected;
	long idSelected;
	String nameSelected;
	Cursor cEatMomentFood;
	float fProgress;
	FoodInfo foodInfo;
	Date dateEatMoment;
	
	
	
	
	private void loadEatmoment(Cursor cEatMomentFood){
		// Hands the cursor to the activity, which then deactivates, requeries and closes it along
		// with its own lifecycle.
		startManagingCursor(cEatMomentFood);					        		      		        	

		// Each FROM column must exist in the cursor, and CursorAdapter also requires a column
		// named "_id".
		String[] FROM = new String[] {"name", "qty1", "unit1", "qty2","unit2","carbs"};
        int[] TO = new int[] { R.id.textFood, R.id.textQtyUnit1, R.id.textUnit1,
        		R.id.textQtyUnit2,R.id.textUnit2, R.id.textCarbs};
        SimpleCursorAdapter dataAdapter = new SimpleCursorAdapter(this,
        		R.layout.roweatmoment, cEatMomentFood, FROM,TO);
        ListView lv = (ListView) findViewById(android.R.id.list);
        
        TextView emptyText = (TextView)findViewById(android.R.id.empty);
        lv.setEmptyView(emptyText);
        setListAdapter(dataAdapter);
        lv.setOnItemLongClickListener(this);
        
        // Header values come from the first row only; all rows were fetched by the same dateTime.
        if (cEatMomentFood.getCount() > 0){
        	cEatMomentFood.moveToFirst();
        	eatMomentName = cEatMomentFood.getString(cEatMomentFood.getColumnIndex("description"));
        	eatMomentDate = cEatMomentFood.getString(cEatMomentFood.getColumnIndex("dateTime"));
        	idEatMoment = cEatMomentFood.getLong(cEatMomentFood.getColumnIndex("_idEM"));
        	
        	SimpleDateFormat formatter = 
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
            	// A dateTime in any other format throws IllegalArgumentException out of this
            	// method.
            	dateEatMoment = formatter.parse(eatMomentDate); 
            } catch (ParseException e) {  
                    throw new IllegalArgumentException();
            }  
        	        	           	
        	// Sums carbs over every row, e.g. 12.5, 30 and 7.2 give 49.7, which "%.0f" shows as
        	// "50".
        	total = cEatMomentFood.getFloat(cEatMomentFood.getColumnIndex("carbs"));
        	while(cEatMomentFood.moveToNext()){
        		total = total + 
        				cEatMomentFood.getFloat(cEatMomentFood.getColumnIndex("carbs"));
        	}
        	
        	tv_qtyTotal.setText(String.format("%.0f",total)); 
        	tv_textTotal.setText(eatMomentName);
        	tv_textDateTotal.setText(eatMomentDate);        	        	        	        	        	
        } 
        else {
        	tv_qtyTotal.setText(""); 
        	tv_textTotal.setText("");
        	tv_textDateTotal.setText("");
        }        
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eat_moment);		
		
		// -1 when the intent carries no such extra.
		idEatMoment = getIntent().getLongExtra("idEatMoment", -1);

		tv_qtyTotal = (TextView)findViewById(R.id.qtyTotal);
		tv_textTotal = (TextView)findViewById(R.id.textTotal);
		tv_textDateTotal = (TextView)findViewById(R.id.textDateTotal);		

		
		db = new DatabaseFood(this);
        db.open();
        
        // This cursor only supplies the moment's dateTime and is closed before the items are
        // fetched by that dateTime.
        Cursor cEatMoment = db.getEatMoment(idEatMoment); 
        String dateTime = db.getEatMomentDateTime(cEatMoment);
        cEatMoment.close();
        cEatMomentFood = db.getEatMomentFood(dateTime);
        
        loadEatmoment(cEatMomentFood);	
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id) {
		posSelected = pos ;
		// The list position is used directly as the cursor row, which holds while the list has no
		// header views.
		cEatMomentFood.moveToPosition(posSelected);
		
		// The "_idEM" value of the pressed row is the key passed to deleteEatMomentItem.
		idSelected = cEatMomentFood.getLong(cEatMomentFood.getColumnIndex( DatabaseHelper.TableEatMoment._ID ));
		nameSelected = cEatMomentFood.getString(cEatMomentFood.getColumnIndex(DatabaseHelper.TableFood.NAME));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	// After deleting, the list is refetched with the saved eatMomentDate; once
                    	// the last row is gone, loadEatmoment clears the header views.
                    	db.deleteEatMomentItem(idSelected);
                    	cEatMomentFood = db.getEatMomentFood(eatMomentDate);
                		loadEatmoment(cEatMomentFood);                                    
                    }
                });
		builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //cancelled                                         
                    }
                });
		builder.setMessage(R.string.dialog_delete_message).setTitle(nameSelected);
		
		AlertDialog dialog = builder.create();
		dialog.show();		
		
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.activity_koolhydraatkenner, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {			
		case R.id.menu_settings:
			Intent intentS = new Intent(this, SettingsActivity.class);
			startActivity(intentS);						
			break;			
		default:			
			// Items other than settings go to the superclass, whose return value is passed back.
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}	

	/**
	 * Looked up on first use and cached afterwards.
	 */
	private ListView mListView;
	/**
	 * Get the activity's list view widget.
	 */
	protected ListView getListView() {
		if (mListView == null) {
			mListView = (ListView) findViewById(android.R.id.list);
		}
		return mListView;
	}

	/**
	 * Set the activity's list adapter.
	 */
	protected void setListAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}
	/**
	 * Get the ListAdapter associated with this activity's ListView.
	 */
	protected ListAdapter getListAdapter() {
		ListAdapter adapter = getListView().getAdapter();
		// A ListView with header or footer views wraps the adapter, so the inner adapter is
		// returned instead.
		if (adapter instanceof HeaderViewListAdapter) {
			return ((HeaderViewListAdapter)adapter).getWrappedAdapter();
		} else {
			return adapter;
		}
	}
	/**
	 * Passes a list item click on to the ListView's item click listener.
	 * 
	 * @param lv
	 *            The ListView where the click happened
	 * @param v
	 *            The view that was clicked within the ListView
	 * @param position
	 *            The position of the view in the list
	 * @param id
	 *            The row id of the item that was clicked
	 */
	protected void onListItemClick(ListView lv, View v, int position, long id) {
		// Forwards the click to whatever OnItemClickListener the list view currently holds.
		getListView().getOnItemClickListener().onItemClick(lv, v, position, id);
	}
	
}
