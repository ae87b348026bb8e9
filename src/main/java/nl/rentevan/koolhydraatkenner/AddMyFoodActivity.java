/*
 * Lets the user create a food item or edit a stored one, keeps a live preview of the entered
 * values, and saves the result to the Food table. onCreate reads the "foodId" extra: a positive id
 * loads that row through DatabaseFood into the fields, and any other value starts from defaults.
 * Each edit-box watcher and spinner callback copies its value into a field and then calls
 * showFoodItem, so the fields are the state shared by input, preview and save. The add menu item
 * re-reads the boxes, checks the name and both quantities, asks for confirmation when carbs are
 * zero, then inserts or updates and finishes.
 */
package nl.rentevan.koolhydraatkenner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

public class AddMyFoodActivity extends ActionBarActivity implements
		AdapterView.OnItemSelectedListener {

	EditText editAddName;
	Spinner spinnerAddUnit1;
	EditText editAddQtyUnit1;
	Spinner spinnerAddUnit2;
	EditText editAddQtyUnit2;
	EditText editAddCarbsGrUnit1;
	Spinner spinnerAddProductGroup;

	RadioGroup radioGroupAddProductGroup;

	TextView tv_name;
	TextView tv_qtyUnit1;
	TextView tv_unit1;
	TextView tv_qtyUnit2;
	TextView tv_unit2;
	TextView tv_textCarbs;
	TextView tv_textDateTotal;

	/**
	 * getLongExtra returns -1 when the "foodId" extra is absent, so a new item takes the else
	 * branch in onCreate.
	 */
	long idFood = 0; // afwijkend van 0 dan mutatie
	String name;
	String unit1;
	String unit2;
	float qtyUnit1;
	float qtyUnit2;
	float carbsGrUnit1;
	/**
	 * Handed to each FoodInfo built on save; it is set to 1 only for a new item and otherwise
	 * keeps the int default 0.
	 */
	int extra;
	int productGroup;
	/**
	 * Holds the loaded row in edit mode and is replaced by the FoodInfo built on save.
	 */
	FoodInfo foodInfo;
	FoodInfo addFood;
	/**
	 * Opened in onCreate and used later by both save paths, including the one inside the
	 * zero-carbs confirmation listener.
	 */
	DatabaseFood db;

	AlertDialog.Builder builder;
	AlertDialog dialog;
	String dialogMessage;
	boolean dialogResult;
	boolean confirmationReturnValue = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_my_food);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		idFood = getIntent().getLongExtra("foodId", -1);

		// data ophalen of default voorbeeld instellen
		unit1 = getString(R.string.defaultUnit1);
		// Defaults for a new item; in edit mode the loaded row overwrites both.
		unit2 = getString(R.string.toggleButtonUnitGr);
		db = new DatabaseFood(this);
		db.open();
		if (idFood > 0) {
			db = new DatabaseFood(this);
			db.open();

			// getFoodInfo reads the row's columns by position. The copied fields become the
			// starting values for the preview and, further down, for the edit boxes.
			foodInfo = db.getFoodInfo(idFood);
			name = foodInfo.getName();
			unit1 = foodInfo.getUnit1();
			unit2 = foodInfo.getUnit2();
			qtyUnit1 = foodInfo.getQtyUnit1();
			qtyUnit2 = foodInfo.getQtyUnit2();
			carbsGrUnit1 = foodInfo.getCarbsGrUnit1();
			productGroup = foodInfo.getProductGroup();
		} else {
			name = "";
			qtyUnit1 = 0;
			qtyUnit2 = 0;
			carbsGrUnit1 = 0;

			// productGroup is a position in the ProductGroups spinner array, because
			// onItemSelected stores pos and the edit branch passes it to setSelection.
			productGroup = FoodInfo.cDrink;

			extra = 1;
		}
		tv_name = (TextView) findViewById(R.id.textFood);
		tv_qtyUnit1 = (TextView) findViewById(R.id.textQtyUnit1);
		tv_unit1 = (TextView) findViewById(R.id.textUnit1);
		tv_qtyUnit2 = (TextView) findViewById(R.id.textQtyUnit2);
		tv_unit2 = (TextView) findViewById(R.id.textUnit2);
		tv_textCarbs = (TextView) findViewById(R.id.textCarbs);

		editAddName = (EditText) findViewById(R.id.editAddName);
		editAddName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			};

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			};

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is skipped, so clearing a box keeps the last name in the field and in
				// the preview. The number boxes below skip any text that isNumeric rejects, such as
				// "" or a lone ".", and keep their last parsed value the same way.
				if (s.length() > 0) {
					name = editAddName.getText().toString();
					showFoodItem();
				}
			}
		});

		spinnerAddUnit1 = (Spinner) findViewById(R.id.spinnerAddUnit1);
		// All three spinners share this activity as listener, and onItemSelected tells them apart
		// by view id.
		spinnerAddUnit1.setOnItemSelectedListener(this);
		editAddQtyUnit1 = (EditText) findViewById(R.id.editAddQtyUnit1);
		editAddQtyUnit1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			};

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			};

			@Override
			public void afterTextChanged(Editable s) {
				// isNumeric runs first so partial input never reaches parseFloat and throws; "2."
				// passes as 2 and "1e3" passes as 1000.
				if (isNumeric(s.toString())) {
					qtyUnit1 = Float
							.parseFloat(editAddQtyUnit1.getText().toString());
					showFoodItem();
				}
			}
		});

		spinnerAddUnit2 = (Spinner) findViewById(R.id.spinnerAddUnit2);
		spinnerAddUnit2.setOnItemSelectedListener(this);
		editAddQtyUnit2 = (EditText) findViewById(R.id.editAddQtyUnit2);
		editAddQtyUnit2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			};

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			};

			@Override
			public void afterTextChanged(Editable s) {
				if (isNumeric(s.toString())) {
					qtyUnit2 = Float
							.parseFloat(editAddQtyUnit2.getText().toString());
					showFoodItem();
				}
			}
		});

		editAddCarbsGrUnit1 = (EditText) findViewById(R.id.editAddCarbsGrUnit1);
		editAddCarbsGrUnit1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			};

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			};

			@Override
			public void afterTextChanged(Editable s) {
				if (isNumeric(s.toString())) {
					carbsGrUnit1 = Float.parseFloat(editAddCarbsGrUnit1
							.getText().toString());
					showFoodItem();
				}
			}
		});

		spinnerAddProductGroup = (Spinner) findViewById(R.id.spinnerAddProductGroup);
		spinnerAddProductGroup.setOnItemSelectedListener(this);

		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		ArrayAdapter<CharSequence> adapterUnit1 = ArrayAdapter
				.createFromResource(this, R.array.units,
						android.R.layout.simple_spinner_item);
		adapterUnit1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAddUnit1.setAdapter(adapterUnit1);
		// set the default according to value
		spinnerAddUnit1.setSelection(adapterUnit1.getPosition(unit1));

		ArrayAdapter<CharSequence> adapterUnit2 = ArrayAdapter
				.createFromResource(this, R.array.units2,
						android.R.layout.simple_spinner_item);
		adapterUnit2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAddUnit2.setAdapter(adapterUnit2);

		ArrayAdapter<CharSequence> adapterProductGroup = ArrayAdapter
				.createFromResource(this, R.array.ProductGroups,
						android.R.layout.simple_spinner_item);
		adapterProductGroup
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAddProductGroup.setAdapter(adapterProductGroup);

		// Filling the edit boxes below fires their TextWatchers. They parse the text back into the
		// fields, so it holds the stored value in full: 2.5 stays 2.5 and 200.0 shows as 200.
		showFoodItem();
		// Only in edit mode are the boxes filled; a new item starts with empty boxes and the
		// defaults shown only in the preview.
		if (idFood > 0) {
			editAddName.setText(name);
			spinnerAddUnit1.setSelection(adapterUnit1.getPosition(unit1));
			// String.valueOf may give exponent form such as 1.0E7, and the regex only removes a
			// literal trailing ".0". Text in that form still passes isNumeric and parses back to
			// the same value.
			editAddQtyUnit1.setText(String.valueOf(qtyUnit1).replaceAll("\\.0$", ""));
			spinnerAddUnit2.setSelection(adapterUnit2.getPosition(unit2));
			editAddQtyUnit2.setText(String.valueOf(qtyUnit2).replaceAll("\\.0$", ""));
			editAddCarbsGrUnit1.setText(String.valueOf(carbsGrUnit1).replaceAll("\\.0$", ""));
			// productGroup is used directly as a spinner position, with no lookup.
			spinnerAddProductGroup.setSelection(productGroup);
		}
	}

	/**
	 * Unit spinners store the chosen string and the product group spinner stores the position.
	 * Each case refreshes the preview afterwards.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// An item was selected. You can retrieve the selected item using
		// parent.getItemAtPosition(pos)

		switch (parent.getId()) {
		case R.id.spinnerAddUnit1:
			unit1 = (String) parent.getItemAtPosition(pos);
			break;

		case R.id.spinnerAddUnit2:
			unit2 = (String) parent.getItemAtPosition(pos);
			break;

		case R.id.spinnerAddProductGroup:
			productGroup = pos;
			break;

		}
		showFoodItem();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Another interface callback
	}

	/**
	 * "%.0f" rounds half up to whole numbers, so a quantity of 2.5 shows as 3 in the preview while
	 * the field and the saved value keep 2.5.
	 */
	private void showFoodItem() {
		tv_name.setText(name);
		tv_qtyUnit1.setText(String.format("%.0f", qtyUnit1));
		tv_unit1.setText(unit1);
		tv_qtyUnit2.setText(String.format("%.0f", qtyUnit2));
		tv_unit2.setText(unit2);
		tv_textCarbs.setText(String.format("%.0f", carbsGrUnit1));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_add_my_food, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_add:
			// Re-read here because the watcher ignores empty text, so the field can still hold an
			// earlier name after the box was cleared.
			name = editAddName.getText().toString();
			// An empty name only shows an alert. Nothing is saved and the activity stays open.
			if (name.length() == 0) {
				builder = new AlertDialog.Builder(this);

				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

				builder.setMessage(
						getString(R.string.alertDialog_AddFood_no_name))
						.setTitle(R.string.title_activity_add_my_food);
				dialog = builder.create();
				dialog.show();
			} else {
				// Quantities come from the boxes rather than the fields, so a cleared or invalid
				// box counts as 0 instead of the last value its watcher kept.
				String sQtyUnit1 = editAddQtyUnit1.getText().toString();
				if (isNumeric(sQtyUnit1)) {
					qtyUnit1 = Float.parseFloat(sQtyUnit1);
				} else {
					qtyUnit1 = 0;
				}
				String sQtyUnit2 = editAddQtyUnit2.getText().toString();
				if (isNumeric(sQtyUnit2)) {
					qtyUnit2 = Float.parseFloat(sQtyUnit2);
				} else {
					qtyUnit2 = 0;
				}
				// Either quantity at 0 blocks saving with an alert.
				if (qtyUnit1 == 0 || qtyUnit2 == 0) {
					builder = new AlertDialog.Builder(this);

					builder.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});

					builder.setMessage(
							getString(R.string.alertDialog_Qty_zero))
							.setTitle(R.string.title_activity_add_my_food);
					dialog = builder.create();
					dialog.show();
				} else {
					String sCarbsGrUnit1 = editAddCarbsGrUnit1.getText()
							.toString();
					if (isNumeric(sCarbsGrUnit1)) {
						carbsGrUnit1 = Float.parseFloat(sCarbsGrUnit1);
					} else {
						carbsGrUnit1 = 0;
					}

					// Zero carbs is allowed but needs confirmation. The OK button saves and
					// finishes, while cancel only dismisses and leaves the form open.
					if (carbsGrUnit1 == 0) {
						dialogMessage = getString(R.string.alertDialog_Carbs_zero_part1)
								+ " "
								+ name
								+ " "
								+ getString(R.string.alertDialog_Carbs_zero_part2);

						builder = new AlertDialog.Builder(this);

						builder.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// Built at click time from the current fields, after the
										// checks above have set name, both quantities and carbs.
										foodInfo = new FoodInfo(name,
												qtyUnit1, unit1, carbsGrUnit1,
												extra, qtyUnit2, unit2,
												productGroup);
										// The same positive-id test as onCreate picks update over
										// insert.
										if (idFood > 0) {
											db.updateFood(idFood, foodInfo);
										} else {
											db.addFood(foodInfo);
										}
										finish();
									}
								});

						builder.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});

						builder.setMessage(dialogMessage).setTitle(
								R.string.title_activity_add_my_food);
						dialog = builder.create();
						dialog.show();
					} else {
						foodInfo = new FoodInfo(name, qtyUnit1, unit1,
								carbsGrUnit1, extra, qtyUnit2, unit2,
								productGroup);
						if (idFood > 0) {
							db.updateFood(idFood, foodInfo);
						} else {
							db.addFood(foodInfo);
						}
						finish();
					}
				}
			}
			break;
		default:
			break;
		}
		// Every item, the add item and home/up alike, is also passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * True only when Double.parseDouble accepts the text, so "" and "." give false while "2.5" and
	 * " 3 " give true. Callers parse with Float.parseFloat, which accepts the same text.
	 */
	public static boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

}
