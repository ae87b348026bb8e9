/*
 * Tests the rules-of-thumb list: eight rules in strictly ascending name order, each showing its
 * percentage, with the list's cursor handed to the activity to manage.
 */
package nl.rentevan.koolhydraatkenner;

import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RuleOfThumbActivityTest extends LauncherTestBase {

    @Test
    public void listsEachRuleWithItsPercentageByName() {
        RuleOfThumbActivity activity = start(RuleOfThumbActivity.class, null, 0);
        ListView list = (ListView) activity.findViewById(R.id.listRulesOfThumb);
        // The fixed number of rules in the asset.
        assertEquals(8, list.getAdapter().getCount());
        String previous = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.textFood)).getText().toString();
            // Strictly less, so a repeated name fails as well as a wrong order.
            assertTrue(previous.compareTo(name) < 0);
            previous = name;
        }
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Aardappelen, gekookt", ((TextView) first.findViewById(R.id.textFood)).getText());
        // The first rule by name shows 17 in its percentage field.
        assertEquals("17", ((TextView) first.findViewById(R.id.textPerc)).getText().toString());
        // The activity closes the cursors it manages when it is destroyed.
        assertEquals(Arrays.asList(((CursorAdapter) list.getAdapter()).getCursor()),
                shadowOf(activity).getManagedCursors());
    }
}
