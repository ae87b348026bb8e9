/*
 * Lists every food from the database and routes the user to the other screens. onCreate runs
 * initializeDatabase before the DatabaseFood opens, so the asset copy is in place before the first
 * query; the opened db stays in the field for onClickEatMoment. Taps and long presses pass the
 * row's _id on as the "foodId" extra. The buttons and the menu start their screens without a food
 * id, except the eat-moment button, which looks up the newest moment first.
 */
package nl.rentevan.koolhydraatkenner;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Launcher: copies the food database out of the assets on first start and lists the foods. A tap
 * shows the food, a long press edits it; the buttons reach the other screens.
 */
public class KoolhydraatkennerActivity extends ActionBarActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Opened once in onCreate and reused by onClickEatMoment, so it must not be replaced between
     * those calls.
     */
    DatabaseFood db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koolhydraatkenner);
        // Must come before db.open(): with a newer helper version this call copies the asset
        // again, so opening first would read the old tables.
        DatabaseHelper.getinstance(this).initializeDatabase();
        db = new DatabaseFood(this);
        db.open();
        Cursor cursor = db.getFoodItems();
        // Hands the cursor to the activity, which closes it when the activity is destroyed; the
        // adapter keeps reading it until then.
        startManagingCursor(cursor);
        // FROM and the id array below pair up by position, so "qtyUnit1" lands in textQtyUnit1;
        // reordering one without the other shows values in the wrong fields.
        String[] FROM = { "name", "qtyUnit1", "unit1", "qtyUnit2", "unit2",
                "carbsGrUnit1" };
        // The adapter takes each row's _id column as the item id, which is the id the click
        // handlers receive.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.roweatmoment, cursor, FROM,
                new int[] {R.id.textFood, R.id.textQtyUnit1,R.id.textUnit1,R.id.textQtyUnit2,R.id.textUnit2,R.id.textCarbs });
        ListView lv = (ListView) findViewById(android.R.id.list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // id is the food's _id, not the list position: the first row ("Aardappel, gekookt") opens
        // with foodId 6.
        startActivity(new Intent(this, FoodInfoActivity.class).putExtra("foodId", id));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id) {
        // The same extra sent to AddMyFoodActivity makes it load and update that row instead of
        // inserting; returning true consumes the press so no tap follows.
        startActivity(new Intent(this, AddMyFoodActivity.class).putExtra("foodId", id));
        return true;
    }

    public void onClickAddMyFood(View v) {
        // No extra, so AddMyFoodActivity starts with empty fields and inserts a new row.
        startActivity(new Intent(this, AddMyFoodActivity.class));
    }

    public void onClickRulesOfThumb(View v) {
        startActivity(new Intent(this, RuleOfThumbActivity.class));
    }

    /**
     * Shows the newest eat moment, the first row of getEatMoments(), or -1 when there is none.
     */
    public void onClickEatMoment(View v) {
        // Stays -1 when the query returns no rows, and EatMomentActivity then shows its empty
        // view.
        long idEatMoment = -1;
        Cursor cEatMoments = db.getEatMoments();
        if (cEatMoments.moveToFirst()) {
            idEatMoment = cEatMoments.getLong(cEatMoments.getColumnIndex("_id"));
        }
        // Closed here because this cursor is not managed by the activity.
        cEatMoments.close();
        startActivity(new Intent(this, EatMomentActivity.class).putExtra("idEatMoment", idEatMoment));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_koolhydraatkenner, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        // Any other item, such as up navigation, goes to the base class.
        return super.onOptionsItemSelected(item);
    }
}
