/*
 * Wraps the app's SQLite database for the Food, RulesOfThumb and EatMoment tables, offering
 * inserts, updates, deletes and queries that return Cursors or model objects. open must run first:
 * it gets the helper from DatabaseHelper.getinstance and the writable database that every other
 * method uses. EatMoment rows with the same dateTime string are handled as one meal. getEatMoments
 * groups on that string, getRecentEatMomentFood finds the newest one, and deleteEatMoment removes
 * every row that shares it.
 */
package nl.rentevan.koolhydraatkenner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class DatabaseFood {
	private final String TAG = "Database";
	private Context context;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private static final int DATABASE_VERSION = 1;

	public DatabaseFood(Context context) {
		this.context = context;
	}

	/**
	 * Returns this so the call can be chained after the constructor. The catch only rethrows, so a
	 * failure to open reaches the caller.
	 */
	public DatabaseFood open() {
		dbHelper = DatabaseHelper.getinstance(this.context);
		try {
			db = dbHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			throw ex;
		}
		return this;
	}

	/**
	 * extra is always written as 1, whatever the FoodInfo holds, which puts every row added here
	 * in getMyFoodItems. Per SQLiteDatabase.insert, the result is the new row id, or -1 on
	 * failure.
	 */
	public long addFood(FoodInfo Food) {
		ContentValues values = new ContentValues();
		values.put("name", Food.getName());
		values.put("qtyUnit1", Food.getQtyUnit1());
		values.put("unit1", Food.getUnit1());
		values.put("carbsGrUnit1", Food.getCarbsGrUnit1());
		values.put("extra", 1);
		values.put("unit2", Food.getUnit2());
		values.put("qtyUnit2", Food.getQtyUnit2());
		values.put("productGroup", Food.getProductGroup());
		values.put("UnitDescription", Food.getUnitDescription());
		return db.insert("Food", null, values);
	}

	/**
	 * Returns the id it was given rather than the number of rows changed, so a caller cannot tell
	 * from it whether any row matched. extra is again forced to 1.
	 */
	public long updateFood(long id, FoodInfo Food) {
		ContentValues values = new ContentValues();
		values.put("name", Food.getName());
		values.put("qtyUnit1", Food.getQtyUnit1());
		values.put("unit1", Food.getUnit1());
		values.put("carbsGrUnit1", Food.getCarbsGrUnit1());
		values.put("extra", 1);
		values.put("unit2", Food.getUnit2());
		values.put("qtyUnit2", Food.getQtyUnit2());
		values.put("productGroup", Food.getProductGroup());
		values.put("UnitDescription", Food.getUnitDescription());
		String where = "_id = '" + String.valueOf(id) + "'";
		db.update("Food", values, where, null);
		return id;
	}

	/**
	 * Distinct query over every column, sorted by name.
	 */
	public Cursor getFoodItems() {
		return db.query(true, "Food", new String[] { "_id", "name",
				"qtyUnit1", "unit1", "carbsGrUnit1", "extra", "qtyUnit2",
				"unit2", "productGroup", "UnitDescription" }, null, null, null,
				null, "name ASC", null);
	}

	/**
	 * The constraint is wrapped in % for a substring match; a % or _ typed by the user also acts
	 * as a LIKE wildcard.
	 */
	public Cursor getFoodItems(CharSequence constraint) {
		String selection = "name LIKE ?";
		String[] selectionArgs = new String[] { "%" + constraint.toString()
				+ "%" };

		return db.query(true, "Food", new String[] { "_id", "name",
				"qtyUnit1", "unit1", "carbsGrUnit1", "extra", "qtyUnit2",
				"unit2", "productGroup", "UnitDescription" }, selection,
				selectionArgs, null, null, "name ASC", null);
	}

	/**
	 * Selects rows whose extra is 1, the value addFood and updateFood always write.
	 */
	public Cursor getMyFoodItems() {
		String selection = "extra = ?";
		String[] selectionArgs = new String[] { "1" };

		return db.query(true, "Food", new String[] { "_id", "name",
				"qtyUnit1", "unit1", "carbsGrUnit1", "extra", "qtyUnit2",
				"unit2", "productGroup", "UnitDescription" }, selection,
				selectionArgs, null, null, "name ASC", null);
	}

	/**
	 * Column order matters, because getFoodInfo reads this cursor by index in exactly this order.
	 */
	public Cursor getFoodItem(long rowId) {
		String[] columns = { "name", "qtyUnit1", "unit1", "carbsGrUnit1",
				"extra", "qtyUnit2", "unit2", "productGroup" };
		String selection = "_id = ?";
		String[] selectionArgs = new String[] { String.valueOf(rowId) };

		return db.query("Food", columns, selection, selectionArgs, null, null,
				null);
	}

	public int deleteFoodItem(long id) {
		String selection = "_id = ?";
		String[] selectionArgs = new String[] { String.valueOf(id) };
		return db.delete("Food", selection, selectionArgs);
	}

	/**
	 * The first row is read without a check, so an id with no row leaves the cursor with no
	 * current row and the getters throw.
	 */
	public FoodInfo getFoodInfo(long id) {
		Cursor cFood = this.getFoodItem(id);
		cFood.moveToFirst();
		FoodInfo food = new FoodInfo(cFood.getString(0), cFood.getFloat(1),
				cFood.getString(2), cFood.getFloat(3), cFood.getInt(4),
				cFood.getFloat(5), cFood.getString(6), cFood.getInt(7));
		cFood.close();

		return food;
	}

	public Cursor getRulesOfThumb() {
		return db.query(true, "RulesOfThumb", new String[] { "_id",
				"name", "perc", }, null, null, null, null, "name ASC", null);
	}

	// EatMoment
	public Cursor getEatMoment(long id) {
		String[] columns = { "id_food", "description", "qty1", "qty2", "carbs",
				"dateTime" };
		String selection = "_idEM = ?";
		String[] selectionArgs = new String[] { String.valueOf(id) };

		return db.query("EatMoment", columns, selection,
				selectionArgs, null, null, null);
	}

	/**
	 * dateTime is stored to the second as "yyyy-MM-dd HH:mm:ss" in the default time zone. That
	 * text sorts in time order, which the DESC orderings and the "<" in deleteEatMoments depend
	 * on.
	 */
	public long putEatMoment(EatMoment eatMoment) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		ContentValues cv = new ContentValues();
		cv.put("id_food", eatMoment.getId_Food());
		cv.put("description", eatMoment.getName());
		cv.put("qty1", eatMoment.getQty1());
		cv.put("qty2", eatMoment.getQty2());
		cv.put("carbs", eatMoment.getCarbs());
		cv.put("dateTime", dateFormat.format(eatMoment.getDateTime()));
		cv.put("favorite", eatMoment.isFavorite());
		cv.put("remark", eatMoment.getRemark());
		cv.put("sent", eatMoment.isSent());

		// Inserting Row
		return db.insert("EatMoment", null, cv);
	}

	/**
	 * One row per dateTime, with Total as the sum of carbs, newest first. _idEM is aliased to _id
	 * so that Android cursor adapters can use the cursor.
	 */
	public Cursor getEatMoments() {
		String[] columns = { "_idEM as _id", "description", "dateTime",
				"SUM(carbs) as 'Total'" };
		return db.query("EatMoment", columns, null, null,
				"dateTime", null, "dateTime DESC");
	}

	/**
	 * Ordering by dateTime DESC with limit "1" returns only the newest row.
	 */
	public Cursor getRecentEatMomentCursor() {
		return db.query(true, "EatMoment", new String[] { "id_food",
				"description", "qty1", "qty2", "carbs", "dateTime" }, null,
				null, null, null, "dateTime DESC", "1");
	}

	/**
	 * Reads the first row by column name, and an empty cursor yields a default EatMoment. Parsing
	 * with a ParsePosition returns null on bad text instead of throwing.
	 */
	public EatMoment getEatMoment(Cursor cEatMoment) {
		EatMoment eatMoment;
		if (cEatMoment.getCount() > 0) {
			cEatMoment.moveToFirst();
			eatMoment = new EatMoment(cEatMoment.getLong(cEatMoment
					.getColumnIndex("id_food")), cEatMoment.getString(cEatMoment
					.getColumnIndex("description")), cEatMoment
					.getFloat(cEatMoment.getColumnIndex("qty1")), cEatMoment
					.getFloat(cEatMoment.getColumnIndex("qty2")), cEatMoment
					.getFloat(cEatMoment.getColumnIndex("carbs")), new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss").parse(cEatMoment.getString(cEatMoment
					.getColumnIndex("dateTime")), new ParsePosition(0)));
		}

		else {
			eatMoment = new EatMoment();
		}
		return eatMoment;
	}

	/**
	 * Returns "" when the cursor has no rows.
	 */
	public String getEatMomentDateTime(Cursor cEatMoment) {
		String dateTime = "";
		if (cEatMoment.getCount() > 0) {
			cEatMoment.moveToFirst();
			dateTime = cEatMoment.getString(cEatMoment
					.getColumnIndex("dateTime"));
		}
		return dateTime;
	}

	/**
	 * The lookup cursor is closed before the meal query runs; the caller owns the returned cursor.
	 */
	public Cursor getRecentEatMomentFood() {
		Cursor cRecent = this.getRecentEatMomentCursor();
		String dateTime = this.getEatMomentDateTime(cRecent);
		cRecent.close();
		return this.getEatMomentFood(dateTime);
	}

	public Cursor getEatMomentFood(String dateTime) {
		// Joins each EatMoment row to its Food row through id_food, giving food columns and
		// portion columns together for one meal.
		String sTables = "Food JOIN EatMoment ON id_food = _id";
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(sTables);

		String[] sColumns = { "_id", "name", "qtyUnit1", "unit1",
				"carbsGrUnit1", "extra", "qtyUnit2", "unit2", "productGroup",
				"UnitDescription", "_idEM", "description", "qty1", "qty2",
				"carbs", "dateTime" };
		String sWhere = "dateTime = ?";
		String[] swhereArgs = new String[] { dateTime };
		String sOrder = "name ASC";

		return qb.query(db, // database to query
				sColumns, // columns to return from the query
				sWhere, // Where
				swhereArgs, // Where
				null, // columns to group by
				null, // columns to filter by row groups
				sOrder // sort order
				);
	}

	/**
	 * Deletes the whole meal: every row that shares the dateTime of the given _idEM, not just that
	 * row.
	 */
	public int deleteEatMoment(long id) {
		Cursor cEatMoment = this.getEatMoment(id);
		String dateTime = getEatMomentDateTime(cEatMoment);
		cEatMoment.close();
		String selection = "dateTime = ?";
		String[] selectionArgs = new String[] { dateTime };
		return db.delete("EatMoment", selection, selectionArgs);
	}

	/**
	 * Removes a single row by _idEM, leaving the rest of its meal in place.
	 */
	public int deleteEatMomentItem(long id) {
		String selection = "_idEM = ?";
		String[] selectionArgs = new String[] { String.valueOf(id) };
		return db.delete("EatMoment", selection, selectionArgs);
	}

	/**
	 * Removes every row strictly older than the given dateTime, compared as text in the stored
	 * format.
	 */
	public int deleteEatMoments(String dateTime) {
		String selection = "dateTime < ?";
		String[] selectionArgs = new String[] { dateTime };
		return db.delete("EatMoment", selection, selectionArgs);
	}

}
