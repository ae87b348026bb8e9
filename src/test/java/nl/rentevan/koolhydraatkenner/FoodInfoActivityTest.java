/*
 * Tests the screen for one food: its values, the slider that scales the portion, and saving that
 * portion into an eat moment. Preferences set before the activity starts change the slider range
 * and whether a recent moment is continued; the list and total below show the current moment after
 * each save.
 */
package nl.rentevan.koolhydraatkenner;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.SeekBar;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FoodInfoActivityTest extends LauncherTestBase {

    /**
     * commit writes synchronously, so the activity created next reads the value.
     */
    private static void setPref(String key) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(key, true).commit();
    }

    private static ListView list(FoodInfoActivity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /**
     * Opens the food and saves its default portion.
     */
    private static FoodInfoActivity register(long idFood) {
        FoodInfoActivity activity = start(FoodInfoActivity.class, "foodId", idFood);
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        return activity;
    }

    @Test
    public void showsTheFoodAndTheSliderScalesIt() {
        FoodInfoActivity activity = start(FoodInfoActivity.class, "foodId", 1);
        assertEquals("Appel", text(activity, R.id.textFood));
        assertEquals("stuks", text(activity, R.id.textUnit1));
        assertEquals("gr", text(activity, R.id.textUnit2));
        // Quantity 1 is shown with one decimal in the default locale, so the expected text is
        // formatted the same way.
        assertEquals(String.format("%.1f", 1f), text(activity, R.id.textQtyUnit1));
        assertEquals("150", text(activity, R.id.textQtyUnit2));
        assertEquals("20", text(activity, R.id.textCarbs));
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar1);
        // Progress 50 stands for one unit of quantity 1: Appel is 1 stuks, 150 gr, 20 g carbs.
        assertEquals(50, seekBar.getProgress());
        seekBar.setProgress(75);
        // 75 / 50 = 1.5 units, so 1.5 × 20 = 30 carbs and 1.5 × 150 = 225 gr.
        assertEquals("30", text(activity, R.id.textCarbs));
        assertEquals("225", text(activity, R.id.textQtyUnit2));
    }

    @Test
    public void aBigEatersSliderCoversFourUnits() {
        setPref("pref_groteeter");
        FoodInfoActivity activity = start(FoodInfoActivity.class, "foodId", 1);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar1);
        // For a big eater one unit sits at 25, so 75 means 3 units and 3 × 20 = 60 carbs.
        assertEquals(25, seekBar.getProgress());
        seekBar.setProgress(75);
        assertEquals("60", text(activity, R.id.textCarbs));
    }

    @Test
    public void registeringAddsTheScaledPortionAndASecondFoodJoinsTheMoment() {
        FoodInfoActivity activity = start(FoodInfoActivity.class, "foodId", 1);
        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(75);
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        EatMoment stored = db.getEatMoment(db.getRecentEatMomentCursor());
        assertEquals(1.5f, stored.getQty1(), 0);
        assertEquals(225f, stored.getQty2(), 0);
        assertEquals(30f, stored.getCarbs(), 0);
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("30", text(activity, R.id.qtyTotal));

        activity = register(3);
        assertEquals(2, list(activity).getAdapter().getCount());
        // Banaan's default portion adds 24 to the 30, and both items stay in one moment.
        assertEquals("54", text(activity, R.id.qtyTotal));
        assertEquals(1, db.getEatMoments().getCount());
    }

    @Test
    public void aMomentOlderThanItsWindowIsNotContinued() {
        // An item 20 minutes old; by default the next save joins its moment.
        eat(1, 10, 20);
        FoodInfoActivity activity = register(3);
        assertEquals(2, list(activity).getAdapter().getCount());
        assertEquals(1, db.getEatMoments().getCount());

        setPref("pref_snelelnieuweetmoment");
        activity = start(FoodInfoActivity.class, "foodId", 4);
        // With the preference on, the 20-minute-old moment is not shown as current, so the total
        // starts blank and the save below starts a second moment.
        assertEquals("", text(activity, R.id.qtyTotal));
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals(2, db.getEatMoments().getCount());
    }

    @Test
    public void aLongPressDeletesAnItemAfterOk() {
        register(1);
        FoodInfoActivity activity = register(3);
        ListView list = list(activity);
        longPressAndAnswer(list, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is Appel; deleting it leaves Banaan's 24.
        assertEquals("Appel", longPressAndAnswer(list, 0, DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("24", text(activity, R.id.qtyTotal));
    }
}
