/*
 * Manages the app's SQLite database through one shared helper and one cached writable handle, both
 * created lazily by the static methods. Opening the database triggers onCreate or onUpgrade, which
 * create the EatMoment table and raise a flag. initializeDatabase must be called after
 * construction: it reads those flags and overwrites the database file with the asset of the same
 * name. The nested classes hold the table and column names used in the SQL here and in cursor
 * lookups such as those in EatMomentActivity.
 */
package nl.rentevan.koolhydraatkenner;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper 
{
		
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on an existing file, which leads
	 * initializeDatabase to delete and recopy the whole database.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Serves both as the database file name given to SQLiteOpenHelper and as the asset name
	 * copyDatabase reads, so the two must stay identical.
	 */
	public static final String DATABASE_NAME = "KoolhydraatkennerBase";
	/**
	 * copyDatabase writes to this path. The constructor points it at the directory where
	 * SQLiteOpenHelper keeps DATABASE_NAME for this user, so the copy replaces the file the helper opens.
	 */
	public static String DATABASE_PATH = "/data/data/nl.rentevan.koolhydraatkenner/databases/";
	/**
	 * Column order here matches the argument order of the long FoodInfo constructor, with
	 * UnitDescription added as text.
	 */
	private static final String CREATE_TABLE_FOOD =
			"CREATE TABLE " + TableFood.FOOD_TABLE_NAME + " ("
					+ TableFood._ID + " INTEGER PRIMARY KEY,"
					+ TableFood.NAME + " TEXT,"
					+ TableFood.QTYUNIT1 + " REAL,"
					+ TableFood.UNIT1 +" TEXT,"					
					+ TableFood.CARBSGRUNIT1 + " REAL,"
					+ TableFood.EXTRA + " INTEGER,"
					+ TableFood.QTYUNIT2 + " REAL,"
					+ TableFood.UNIT2 + " TEXT,"
					+ TableFood.PRODUCTGROUP +" INTEGER," 
					+ TableFood.UNITDESCRIPTION +" TEXT" 					
					+ ");";		
	/**
	 * The key column is "_idEM" rather than "_id", and dateTime is stored as text that
	 * EatMomentActivity parses with the pattern "yyyy-MM-dd HH:mm:ss".
	 */
	private static final String CREATE_TABLE_EATMOMENT =
			"CREATE TABLE " + TableEatMoment.EATMOMENT_TABLE_NAME + " ("
					+ TableEatMoment._ID + " INTEGER PRIMARY KEY,"
					+ TableEatMoment.IDFOOD +" INTEGER,"
					+ TableEatMoment.NAME + " TEXT,"
					+ TableEatMoment.QTY1 + " REAL,"
					+ TableEatMoment.QTY2 + " REAL,"					
					+ TableEatMoment.CARBS + " REAL,"
					+ TableEatMoment.DATETIME + " TEXT,"
					+ TableEatMoment.FAVORITE + " INTEGER,"
					+ TableEatMoment.REMARK + " TEXT,"
					+ TableEatMoment.SENT + " INTEGER,"
					+ "FOREIGN KEY(" + TableEatMoment.IDFOOD + ") REFERENCES " + TableFood.FOOD_TABLE_NAME + "(" +TableFood._ID +")"
					+ ");";
	/**
	 * Static, so the helper and the handle below are shared by every caller for the life of the
	 * process; getDb never resets db once set.
	 */
	private static DatabaseHelper instance = null;
	private static SQLiteDatabase db = null;
	
	/**
	 * Set by onCreate or onUpgrade during an open, read and cleared by initializeDatabase.
	 */
	public boolean mCreateDatabase = false;
	public boolean mUpgradeDatabase = false;
	
	private final Context context;
	/**
	 * The factory argument is not passed on; super always receives null.
	 */
	protected DatabaseHelper(Context cntx, String name, SQLiteDatabase.CursorFactory factory, int version) 
	{
		super(cntx, name, null, version);
		context = cntx;
		// For example, a database path of ".../databases/KoolhydraatkennerBase" gives
		// ".../databases/", so DATABASE_PATH + DATABASE_NAME is the helper's own file.
		DATABASE_PATH = cntx.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}
	
	/**
	 * Only the first call's context is used; later calls return the existing helper and ignore
	 * their argument.
	 */
	public static DatabaseHelper getinstance(Context context) 
	{
		if (instance == null) {
			instance = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		return instance;
	}
	
	/**
	 * Builds the helper if needed, opens it for writing once and returns that same handle on every
	 * later call.
	 */
	public static SQLiteDatabase getDb(Context context) 
	{
		if (db == null) {
			if (instance == null) {
				instance = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);				
			}
			db = instance.getWritableDatabase();			
		}

		return db;
	}

	
	public void initializeDatabase()
	{
		//Opening the database runs onCreate/onUpgrade when needed, which set the flags below
		getWritableDatabase();
		
		// Deleting first removes the old file before the asset is copied over its path.
		if(mUpgradeDatabase){
			context.deleteDatabase(DATABASE_NAME);
		}
		if (mCreateDatabase || mUpgradeDatabase)
		{
			try {
				copyDatabase();
				// Flags are cleared only after a copy finishes without an IOException.
				mCreateDatabase = mUpgradeDatabase = false;
			} catch (IOException e) {				
				// The checked IOException becomes an unchecked Error, so callers need no try block
				// but a failed copy ends the call abnormally.
				throw new Error("Error copying database");
			}
		}
	}
	
	/**
	 * close() releases the helper's open handle before its file is overwritten.
	 */
	private void copyDatabase() throws IOException {

		close();		
		// Open your local db as the input stream
		InputStream myInput = context.getAssets().open(DATABASE_NAME);
		
		// Path to the just created empty db
		String outFileName = DATABASE_PATH + DATABASE_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
		// actually read.
		while( (length = myInput.read(buffer) ) > 0 ) {			
			myOutput.write(buffer,0,length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
		
		//Reopen and close the copied database
		getWritableDatabase().close();
        
    }
	
	/**
	 * SQLiteOpenHelper calls this only when the file has no schema version yet; it creates only
	 * the EatMoment table and flags the file for replacement.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		mCreateDatabase = true;
		db.execSQL(CREATE_TABLE_EATMOMENT);
	}

	/**
	 * Any version change drops both tables, so onCreate can make EatMoment again, and sets
	 * mUpgradeDatabase; initializeDatabase then deletes the whole file, so EatMoment rows go with it.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		db.execSQL("DROP TABLE IF EXISTS " + TableFood.FOOD_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TableEatMoment.EATMOMENT_TABLE_NAME);
		
		mUpgradeDatabase = true;
		
		// onCreate also sets mCreateDatabase, so after an upgrade both flags are true until
		// initializeDatabase clears them.
		onCreate(db);
	}
	
	
	/**
	 * Column names for the Food table; _ID keeps the BaseColumns value "_id".
	 */
	public static final class TableFood implements BaseColumns{
		private TableFood() {}

		public static final String FOOD_TABLE_NAME = "Food";
		
		public static final String _ID = BaseColumns._ID;		
		public static final String NAME = "name";
		public static final String UNIT1 = "unit1";
		public static final String QTYUNIT1 = "qtyUnit1";
		public static final String QTYUNIT2 = "qtyUnit2";
		public static final String UNIT2 = "unit2";
		public static final String CARBSGRUNIT1 = "carbsGrUnit1";	
		public static final String EXTRA = "extra";
		public static final String PRODUCTGROUP = "productGroup";
		public static final String UNITDESCRIPTION = "UnitDescription";
		
		
	}
	
	public static final class TableEatMoment implements BaseColumns{
		private TableEatMoment() {}

		public static final String EATMOMENT_TABLE_NAME = "EatMoment";
		
		/**
		 * Overrides the BaseColumns name; EatMomentActivity reads the eaten row's key from the
		 * cursor by this name.
		 */
		public static final String _ID = "_idEM";
		public static final String NAME = "description";
		public static final String IDFOOD = "id_food";
		public static final String QTY1 = "qty1";
		public static final String QTY2 = "qty2";
		public static final String CARBS = "carbs";
		public static final String DATETIME = "dateTime";
		public static final String FAVORITE = "favorite";
		public static final String REMARK = "remark";
		public static final String SENT = "sent";	 
	}

	/**
	 * Names for a RulesOfThumb table with name and perc columns.
	 */
	public static final class TableRulesOfThumb implements BaseColumns{
		private TableRulesOfThumb() {}

		public static final String RULESOFTHUMB_TABLE_NAME = "RulesOfThumb";

		public static final String _ID = BaseColumns._ID;
		public static final String NAME = "name";
		public static final String PERC = "perc";
	}
}
