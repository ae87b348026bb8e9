/*
 * Tests the launcher: the list of asset foods and the ids it hands on, keeping or replacing the
 * data when the database is initialized again, and the intents its buttons, long press and menu
 * start. LauncherTestBase has already started one launcher and opened the database before each
 * test.
 */
package nl.rentevan.koolhydraatkenner;

import android.support.v4.app.NavUtils;
import android.widget.ListView;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KoolhydraatkennerActivityTest extends LauncherTestBase {

    @Test
    public void listsTheAssetsFoodsAndATapShowsTheFood() {
        ListView list = (ListView) launcher.findViewById(android.R.id.list);
        // The 13 foods in the asset.
        assertEquals(13, list.getAdapter().getCount());
        // Creates the row views so that the text lookup below finds the first row.
        shadowOf(list).populateItems();
        assertEquals("Aardappel, gekookt", text(launcher, R.id.textFood));
        shadowOf(list).performItemClick(0);
        // The first row in name order has _id 6, so the extra carries the row id, not its
        // position.
        assertEquals(6L, started(launcher, FoodInfoActivity.class).getLongExtra("foodId", -1));
    }

    @Test
    public void createdAgainKeepsTheEatMoments() {
        eat(1, 20, 0);
        Robolectric.setupActivity(KoolhydraatkennerActivity.class);
        // A second launcher runs initializeDatabase again without overwriting the data: the stored
        // moment survives.
        assertEquals(1, new DatabaseFood(launcher).open().getEatMoments().getCount());
    }

    @Test
    public void aNewerDatabaseVersionCopiesTheAssetAgain() {
        eat(1, 20, 0);
        db.deleteFoodItem(1);
        // A higher version number than the installed one makes initializeDatabase copy the asset
        // again.
        DatabaseHelper helper = new DatabaseHelper(launcher, DatabaseHelper.DATABASE_NAME, null, 2);
        helper.initializeDatabase();
        // The deleted food is back and the eat moments are gone, since the copy replaces the whole
        // file.
        assertEquals(13, helper.getReadableDatabase().query("Food", null, null, null, null, null, null).getCount());
        assertEquals(0, helper.getReadableDatabase().query("EatMoment", null, null, null, null, null, null).getCount());
    }

    @Test
    public void theWaysOutStartTheirActivitiesWithTheRightExtras() {
        launcher.findViewById(R.id.buttonEatMoment).performClick();
        // No moments yet, so the button sends -1.
        assertEquals(-1L, started(launcher, EatMomentActivity.class).getLongExtra("idEatMoment", 0));
        eat(1, 20, 10);
        long newest = eat(3, 24, 0);
        launcher.findViewById(R.id.buttonEatMoment).performClick();
        assertEquals(newest, started(launcher, EatMomentActivity.class).getLongExtra("idEatMoment", 0));

        launcher.findViewById(R.id.buttonAddMyFood).performClick();
        assertFalse(started(launcher, AddMyFoodActivity.class).hasExtra("foodId"));
        launcher.findViewById(R.id.buttonRulesOfThumb).performClick();
        started(launcher, RuleOfThumbActivity.class);

        ListView list = (ListView) launcher.findViewById(android.R.id.list);
        // Row 1 in name order is food id 1, Appel, passed on unchanged as the extra.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, list.getItemIdAtPosition(1));
        assertEquals(1L, started(launcher, AddMyFoodActivity.class).getLongExtra("foodId", -1));
        shadowOf(launcher).clickMenuItem(R.id.menu_settings);
        started(launcher, SettingsActivity.class);
    }

    @Test
    public void upReturnsToTheLauncher() {
        for (Class<? extends android.app.Activity> activity : new Class[] { FoodInfoActivity.class,
                AddMyFoodActivity.class, RuleOfThumbActivity.class }) {
            // Every class gets "foodId" 1; screens that take no food id just ignore it.
            android.app.Activity shown = start(activity, "foodId", 1);
            // Robolectric records no navigateUpTo: check that up is handled, and its target.
            assertTrue(shadowOf(shown).clickMenuItem(android.R.id.home));
            assertEquals(KoolhydraatkennerActivity.class.getName(),
                    NavUtils.getParentActivityIntent(shown).getComponent().getClassName());
        }
    }
}
