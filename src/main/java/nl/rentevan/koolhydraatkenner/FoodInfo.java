/*
 * Holds one food's data: a name, an amount in each of two units, the grams of carbohydrate for the
 * unit1 amount, an extra value and a product group. getUnitDescription turns the two unit amounts
 * into one display string; the other methods only read or set a single field. The three int
 * constants give the codes 0, 1 and 2.
 */
package nl.rentevan.koolhydraatkenner;

public class FoodInfo {
	
	public static final int cFood = 0;
	public static final int cDrink =1;
	public static final int cAlcohol = 2;
	
	private String name;
	private String unit1;
	private String unit2;
	private float qtyUnit1;
	private float qtyUnit2;
	private float carbsGrUnit1;	
	private int extra;
	private int productGroup;		
    
    /**
     * Defaults give getUnitDescription the text "0 not defined (0 --)".
     */
    public FoodInfo() {
        this.name = "not defined";
        this.qtyUnit1 = 0;
        this.unit1 ="not defined";
        this.carbsGrUnit1 = 0;
        this.unit2 = "--";
        this.qtyUnit2 = 0;
        this.carbsGrUnit1 = 0;
        this.extra = 0;
        this.productGroup = 0;
    }
    
    /**
     * The argument order follows the Food table columns rather than the field order: qtyUnit1,
     * unit1, carbsGrUnit1, extra, qtyUnit2, unit2.
     */
    public FoodInfo(String name, float qtyUnit1, String unit1, float carbsGrUnit1, int extra,
    		float qtyUnit2, String unit2, int productGroup) {
    	this.name = name;
    	this.qtyUnit1 = qtyUnit1;
    	this.unit1 = unit1;
    	this.extra = extra;
    	this.carbsGrUnit1 = carbsGrUnit1;
    	this.qtyUnit2 = qtyUnit2;
    	this.unit2 = unit2;
    	this.productGroup = productGroup;
    }

	 
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public String getUnit1() {
		return unit1;
	}


	public void setUnit1(String unit1) {
		this.unit1 = unit1;
	}


	public String getUnit2() {
		return unit2;
	}


	public void setUnit2(String unit2) {
		this.unit2 = unit2;
	}


	public float getQtyUnit1() {
		return qtyUnit1;
	}


	public void setQtyUnit1(float qtyUnit1) {
		this.qtyUnit1 = qtyUnit1;
	}


	public float getQtyUnit2() {
		return qtyUnit2;
	}


	public void setQtyUnit2(float qtyUnit2) {
		this.qtyUnit2 = qtyUnit2;
	}


	public float getCarbsGrUnit1() {
		return carbsGrUnit1;
	}


	public void setCarbsGrUnit1(float carbsGrUnit1) {
		this.carbsGrUnit1 = carbsGrUnit1;
	}


	public int getExtra() {
		return extra;
	}


	public void setExtra(int extra) {
		this.extra = extra;
	}

	public int getProductGroup() {
		return productGroup;
	}


	public void setProductGroup(int productGroup) {
		this.productGroup = productGroup;
	}

	/**
	 * Rounds both amounts to whole numbers, e.g. qtyUnit1 100, unit1 "g", qtyUnit2 2.5, unit2
	 * "cups" gives "100 g (3 cups)".
	 */
	public String getUnitDescription(){
		String unitDescription;
		unitDescription = String.format("%.0f", qtyUnit1);
		unitDescription = unitDescription + " ";
		unitDescription = unitDescription + unit1;
		unitDescription = unitDescription + String.format(" (%.0f",qtyUnit2);
		unitDescription = unitDescription + " ";
		unitDescription = unitDescription + unit2;
		unitDescription = unitDescription + ")";	
		return unitDescription;
	}
  
}
