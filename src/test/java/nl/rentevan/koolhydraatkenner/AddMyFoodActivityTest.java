/*
 * Robolectric tests for adding and editing a food: each test fills the edit fields and spinners,
 * presses the save menu item and then checks the dialogs, whether the activity finishes, and the
 * rows in the database. The live preview is checked too, and the launcher, which starts first,
 * supplies the 13 asset foods.
 */
package nl.rentevan.koolhydraatkenner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddMyFoodActivityTest extends LauncherTestBase {

    /**
     * setText fires the activity's text watchers, so the preview updates as if typed.
     */
    private static void type(AddMyFoodActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Spinner spinner(AddMyFoodActivity activity, int id) {
        return (Spinner) activity.findViewById(id);
    }

    /**
     * Save either stores the food or shows a dialog; this returns the latest dialog shown, which
     * is only meaningful when validation stopped the save.
     */
    private static AlertDialog saveAndGetDialog(AddMyFoodActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void savingANewFoodInsertsItAndTheLauncherListsIt() {
        AddMyFoodActivity activity = start(AddMyFoodActivity.class, null, 0);
        type(activity, R.id.editAddName, "Radler");
        type(activity, R.id.editAddQtyUnit1, "1");
        // Position 4 of the unit list is "glas", as the preview check below shows.
        spinner(activity, R.id.spinnerAddUnit1).setSelection(4);
        type(activity, R.id.editAddQtyUnit2, "250");
        spinner(activity, R.id.spinnerAddUnit2).setSelection(1);
        type(activity, R.id.editAddCarbsGrUnit1, "15");
        // The product-group spinner positions equal the FoodInfo constants, so a constant serves
        // as the position.
        spinner(activity, R.id.spinnerAddProductGroup).setSelection(FoodInfo.cAlcohol);
        // Spinner selection callbacks are posted to the main looper; without idle the preview
        // still shows the old units.
        idle();
        assertEquals("Radler 1 glas 250 ml 15", text(activity, R.id.textFood) + " "
                + text(activity, R.id.textQtyUnit1) + " " + text(activity, R.id.textUnit1) + " "
                + text(activity, R.id.textQtyUnit2) + " " + text(activity, R.id.textUnit2) + " "
                + text(activity, R.id.textCarbs));
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        assertTrue(activity.isFinishing());

        Cursor mine = db.getMyFoodItems();
        assertEquals(1, mine.getCount());
        mine.moveToFirst();
        // The description joins qty1 and unit1 with qty2 and unit2 in brackets: 1, glas, 250, ml
        // gives "1 glas (250 ml)".
        assertEquals("1 glas (250 ml)", mine.getString(mine.getColumnIndex("UnitDescription")));
        assertEquals(FoodInfo.cAlcohol, mine.getInt(mine.getColumnIndex("productGroup")));
        KoolhydraatkennerActivity shown = Robolectric.setupActivity(KoolhydraatkennerActivity.class);
        // 13 asset foods plus the new one.
        assertEquals(14, ((ListView) shown.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void noNameAndZeroQuantityStopTheSaveAndZeroCarbsAsksFirst() {
        AddMyFoodActivity activity = start(AddMyFoodActivity.class, null, 0);
        // Validation runs in order: the empty name is reported first, even though every other
        // field is empty too.
        assertEquals(activity.getString(R.string.alertDialog_AddFood_no_name),
                shadowOf(saveAndGetDialog(activity)).getMessage());
        type(activity, R.id.editAddName, "Water");
        type(activity, R.id.editAddQtyUnit1, "1");
        // Quantity 2 is still empty here and counts as zero, as does the "0" typed next.
        assertEquals(activity.getString(R.string.alertDialog_Qty_zero),
                shadowOf(saveAndGetDialog(activity)).getMessage());
        type(activity, R.id.editAddQtyUnit2, "0");
        assertEquals(activity.getString(R.string.alertDialog_Qty_zero),
                shadowOf(saveAndGetDialog(activity)).getMessage());
        type(activity, R.id.editAddQtyUnit2, "200");
        // No dialog so far has stored anything.
        assertEquals(0, db.getMyFoodItems().getCount());

        AlertDialog dialog = saveAndGetDialog(activity);
        // The carbs dialog puts the food's name, with a space on each side, between its two
        // message parts.
        assertEquals(activity.getString(R.string.alertDialog_Carbs_zero_part1) + " Water "
                + activity.getString(R.string.alertDialog_Carbs_zero_part2), shadowOf(dialog).getMessage());
        // Negative keeps the user editing: the activity stays open and nothing is inserted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(0, db.getMyFoodItems().getCount());
        saveAndGetDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(1, db.getMyFoodItems().getCount());
    }

    @Test
    public void editingFillsTheFieldsAndUpdatesThatRow() {
        // Id 11 is Cola in the asset; the fields are filled from that row.
        AddMyFoodActivity activity = start(AddMyFoodActivity.class, "foodId", 11);
        assertEquals("Cola", text(activity, R.id.editAddName));
        assertEquals("glas", spinner(activity, R.id.spinnerAddUnit1).getSelectedItem());
        assertEquals("200", text(activity, R.id.editAddQtyUnit2));
        assertEquals("ml", spinner(activity, R.id.spinnerAddUnit2).getSelectedItem());
        assertEquals("21", text(activity, R.id.editAddCarbsGrUnit1));
        assertEquals(FoodInfo.cDrink, spinner(activity, R.id.spinnerAddProductGroup).getSelectedItemPosition());
        type(activity, R.id.editAddCarbsGrUnit1, "11");
        shadowOf(activity).clickMenuItem(R.id.menu_add);

        FoodInfo cola = db.getFoodInfo(11);
        assertEquals(11f, cola.getCarbsGrUnit1(), 0);
        assertEquals("ml", cola.getUnit2());
        assertEquals(FoodInfo.cDrink, cola.getProductGroup());
        // An edit updates row 11 in place, so the count stays at the 13 asset foods.
        assertEquals(13, db.getFoodItems().getCount());
    }

    @Test
    public void aNumberStartedWithAPointKeepsTheLastPreview() {
        AddMyFoodActivity activity = start(AddMyFoodActivity.class, null, 0);
        type(activity, R.id.editAddQtyUnit1, "3");
        for (int id : new int[] { R.id.editAddQtyUnit1, R.id.editAddQtyUnit2, R.id.editAddCarbsGrUnit1 }) {
            type(activity, id, ".");
        }
        // "." alone does not parse as a number, so each preview keeps its last value: 3 for
        // quantity 1, and the starting 0 for the other two.
        assertEquals("3 0 0", text(activity, R.id.textQtyUnit1) + " "
                + text(activity, R.id.textQtyUnit2) + " " + text(activity, R.id.textCarbs));
    }

    @Test
    public void editingKeepsFractions() {
        // Fractional quantity and carbs must survive the trip through the edit fields and back:
        // 1.5 and 6.5 are saved unchanged.
        long id = db.addFood(new FoodInfo("Yoghurt", 1.5f, "stuks", 6.5f, 1, 150, "gr", FoodInfo.cFood));
        AddMyFoodActivity activity = start(AddMyFoodActivity.class, "foodId", id);
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        FoodInfo yoghurt = db.getFoodInfo(id);
        assertEquals(1.5f, yoghurt.getQtyUnit1(), 0);
        assertEquals(6.5f, yoghurt.getCarbsGrUnit1(), 0);
    }
}
