/*
 * Tests DatabaseFood directly against the copied asset: text search and sorting, which foods count
 * as the user's own, deleting foods, and grouping eat-moment items into moments with their totals.
 * The items are written with LauncherTestBase.eat at chosen ages in minutes, so moment membership
 * and order are driven by time.
 */
package nl.rentevan.koolhydraatkenner;

import android.database.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DatabaseFoodTest extends LauncherTestBase {

    /**
     * Reads from the cursor's current position onward; a freshly returned cursor starts before the
     * first row, so all rows are read.
     */
    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<String>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(name)));
        }
        return values;
    }

    /**
     * The formatted date-time string of a moment, the same form that getEatMoments returns and
     * deleteEatMoments takes.
     */
    private String dateTime(long idEatMoment) {
        return db.getEatMomentDateTime(db.getEatMoment(idEatMoment));
    }

    @Test
    public void searchFindsThePartAnywhereInTheNameSortedByName() {
        // "pel" matches at the start, the middle and the end of a name, and the results come back
        // in name order.
        assertEquals(Arrays.asList("Aardappel, gekookt", "Appel", "Appelmoes", "Sinaasappelsap"),
                column(db.getFoodItems("pel"), "name"));
        // An empty search part matches all 13 asset foods.
        assertEquals(13, db.getFoodItems("").getCount());
    }

    @Test
    public void myFoodsAreTheAddedAndEditedOnes() {
        db.addFood(new FoodInfo("Radler", 1, "glas", 15, 1, 250, "ml", FoodInfo.cAlcohol));
        // Updating asset row 3 makes it one of the user's foods too, next to the inserted one.
        db.updateFood(3, new FoodInfo("Banaan, groot", 1, "stuks", 30, 0, 150, "gr", FoodInfo.cFood));
        assertEquals(Arrays.asList("Banaan, groot", "Radler"), column(db.getMyFoodItems(), "name"));
    }

    @Test
    public void deleteFoodRemovesThatRowOnly() {
        // Returns the number of rows deleted: 1 the first time, 0 once the row is gone.
        assertEquals(1, db.deleteFoodItem(1));
        assertEquals(0, db.deleteFoodItem(1));
        assertEquals(12, db.getFoodItems().getCount());
    }

    @Test
    public void eatMomentsAreSummedPerMomentNewestFirst() {
        eat(1, 20, 60);
        eat(3, 24, 60);
        long newest = eat(4, 14, 0);
        Cursor moments = db.getEatMoments();
        // The two items stored 60 minutes ago form one moment of 20 + 24 = 44; the item stored now
        // starts a newer one of 14, listed first.
        assertEquals(Arrays.asList("14", "44"), column(moments, "Total"));
        moments.moveToFirst();
        assertEquals(newest, moments.getLong(moments.getColumnIndex("_id")));
        assertEquals("eetmoment", moments.getString(moments.getColumnIndex("description")));
        assertEquals(dateTime(newest), moments.getString(moments.getColumnIndex("dateTime")));
    }

    @Test
    public void theNewestMomentIsReadBack() {
        // With no moments at all, the reader returns an EatMoment whose food id is -1.
        assertEquals(-1, db.getEatMoment(db.getRecentEatMomentCursor()).getId_Food());
        eat(1, 20, 60);
        long newest = eat(3, 24, 0);
        EatMoment eatMoment = db.getEatMoment(db.getRecentEatMomentCursor());
        assertEquals(3, eatMoment.getId_Food());
        assertEquals(1f, eatMoment.getQty1(), 0);
        assertEquals(100f, eatMoment.getQty2(), 0);
        assertEquals(24f, eatMoment.getCarbs(), 0);
        assertEquals(dateTime(newest), FORMAT.format(eatMoment.getDateTime()));
    }

    @Test
    public void deleteEatMomentRemovesTheWholeMomentOnly() {
        long id = eat(1, 20, 60);
        eat(3, 24, 60);
        long other = eat(4, 14, 0);
        // Deleting by one item's id removes both items of its moment, so 2 rows are reported.
        assertEquals(2, db.deleteEatMoment(id));
        assertEquals(Arrays.asList(String.valueOf(other)), column(db.getEatMoments(), "_id"));
    }

    @Test
    public void deleteEatMomentsRemovesTheStrictlyOlderOnes() {
        eat(1, 20, 120);
        long kept = eat(3, 24, 60);
        long newest = eat(4, 14, 0);
        // The moment at 120 minutes is older than the kept one's date-time and goes; the kept
        // moment itself, at exactly that time, stays.
        db.deleteEatMoments(dateTime(kept));
        assertEquals(Arrays.asList(String.valueOf(newest), String.valueOf(kept)),
                column(db.getEatMoments(), "_id"));
    }
}
