/*
 * Data holder for one eaten item: the food row it refers to, a description, two quantities, a
 * carbohydrate amount, a timestamp, and favorite, remark and sent flags matching the columns of
 * the EatMoment table. Both constructors start favorite false, remark empty and sent false.
 */
package nl.rentevan.koolhydraatkenner;

import java.util.Date;

public class EatMoment {	
    private long id_Food;
    private String name;
    private float qty1;
    private float qty2;
    private float carbs;
    private Date dateTime;
    private boolean favorite;
    private String remark;
    private boolean sent;
    
    
    /**
     * The id -1 means no food row is linked; the timestamp is the moment of construction.
     */
    public EatMoment() {
        this.id_Food = -1;
        this.name = "geen informatie";
        this.qty1 = 0;
        this.qty2 = 0;
        this.carbs = 0;
        dateTime = new Date();
        this.favorite = false;
        this.remark = "";
        this.sent = false;
    }
    
    /**
     * The Date is stored as given, so later changes to that Date object by the caller show up
     * here.
     */
    public EatMoment(long id_Food, String name, float qty1, float qty2, float carbs, Date dateTime) {
    	this.dateTime = dateTime;
    	this.id_Food = id_Food;
    	this.qty1 = qty1;
    	this.qty2 = qty2;
    	this.carbs = carbs;
    	this.name = name;
    	this.favorite = false;
        this.remark = "";
        this.sent = false;
    }


	public Date getDateTime() {
		return dateTime;
	}


	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}


	public long getId_Food() {
		return id_Food;
	}


	public void setId_Food(long id_Food) {
		this.id_Food = id_Food;
	}


	public float getQty1() {
		return qty1;
	}


	public void setQty1(float qty1) {
		this.qty1 = qty1;
	}


	public float getQty2() {
		return qty2;
	}


	public void setQty2(float qty2) {
		this.qty2 = qty2;
	}


	public float getCarbs() {
		return carbs;
	}


	public void setCarbs(float carbs) {
		this.carbs = carbs;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public boolean isFavorite() {
		return favorite;
	}


	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}


	public String getRemark() {
		return remark;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}


	public boolean isSent() {
		return sent;
	}


	public void setSent(boolean sent) {
		this.sent = sent;
	}
	
	
    
  
}
