/*
 * Tests the screen for one eat moment, opened with the "idEatMoment" extra. It checks that the
 * list shows that moment's items with the description, date-time and total in the header, that an
 * unknown id leaves the empty view, and that a long press deletes an item only after confirmation,
 * updating the total.
 */
package nl.rentevan.koolhydraatkenner;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EatMomentActivityTest extends LauncherTestBase {

    @Test
    public void showsTheItemsNameDateAndTotalOfOneMoment() {
        long id = eat(1, 20, 60);
        eat(3, 24, 60);
        eat(4, 14, 0);
        // The id of either item identifies the whole moment: both 60-minute items, but not the one
        // stored now.
        EatMomentActivity activity = start(EatMomentActivity.class, "idEatMoment", id);
        assertEquals(2, ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount());
        assertEquals("eetmoment", text(activity, R.id.textTotal));
        assertEquals(db.getEatMomentDateTime(db.getEatMoment(id)), text(activity, R.id.textDateTotal));
        // 20 + 24 from the two items of this moment.
        assertEquals("44", text(activity, R.id.qtyTotal));

        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        started(activity, SettingsActivity.class);
    }

    @Test
    public void anUnknownMomentShowsTheEmptyView() {
        EatMomentActivity activity = start(EatMomentActivity.class, "idEatMoment", 999);
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        // No row to read, so all three header fields stay blank.
        assertEquals("", text(activity, R.id.textTotal) + text(activity, R.id.textDateTotal)
                + text(activity, R.id.qtyTotal));
    }

    @Test
    public void aLongPressDeletesAnItemAfterOk() {
        long id = eat(1, 20, 0);
        // Both items stored now form one moment; row 1 is Banaan.
        eat(3, 24, 0);
        EatMomentActivity activity = start(EatMomentActivity.class, "idEatMoment", id);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        longPressAndAnswer(list, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Banaan", longPressAndAnswer(list, 1, DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, list.getAdapter().getCount());
        // After Banaan's 24 is removed, Appel's 20 is left.
        assertEquals("20", text(activity, R.id.qtyTotal));
    }
}
