package nl.rentevan.koolhydraatkenner;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class RuleOfThumbActivity extends ActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_of_thumb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        DatabaseFood db = new DatabaseFood(this);
        db.open();
        // Each rule of thumb maps its name and perc columns to the two text views.
        // SimpleCursorAdapter requires the cursor to include an _id column. The activity closes
        // the cursor when it is destroyed.
        Cursor cursor=db.getRulesOfThumb();
        startManagingCursor(cursor);
        String[] FROM = {"name", "perc"};
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.rowruleofthumb, cursor, FROM,
                new int[] {R.id.textFood, R.id.textPerc});
        ListView lv=(ListView) this.findViewById(R.id.listRulesOfThumb);
        lv.setAdapter(adapter);
    }
}
