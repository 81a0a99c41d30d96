/*
 * Holds one joinable trip's driver details as strings, filled by the long constructor or by
 * setters and read by the join list adapter; getPrice is the one getter that computes its value.
 */
package com.lantetix.main.adapters.searchlist;

public class JoinDriverListItem {

	/**
	 * Leaves every field null; group status, the candidate values and flag status have no setters,
	 * so they stay null for items built this way.
	 */
	public JoinDriverListItem(){
		super();
	}

	private String trip_id;
	private String driverName;
	private String distanceText;
	private String date;
	private String sex;
	private String age_group;
	private String price;
	private String rf_fee;
	private String photo;
	private String vehicle_model;
	private String vehicle_color;
	private String available_seats;
	private String driver_currency;
	private String group_status;
	private String qp_candidate;
	private String online_candidate;
	private String price_in_driver_currency;
	private String flag_status;
	private String rider_currency;
	private String review_status;
	private String driver_rating;
	private String review_count;

	/**
	 * Argument order differs from field order: photo comes fourth, before date, and callers must
	 * pass them in that position.
	 */
	public JoinDriverListItem(String trip_id, String driverName, String distanceText, String photo, String date, String sex,
							  String age_group, String price, String rf_fee,
							  String driver_currency, String vehicle_model,String vehicle_color,
							  String available_seats, String group_status, String qp_candidate,String online_candidate,String flag_status,String price_in_driver_currency
			, String rider_currency, String review_status, String driver_rating, String review_count) {
		super();
		this.trip_id = trip_id;
		this.driverName = driverName;
		this.distanceText = distanceText;
		this.photo = photo;
		this.date = date;
		this.sex = sex;
		this.age_group = age_group;
		this.price = price;
		this.rf_fee = rf_fee;
		this.vehicle_model = vehicle_model;
		this.vehicle_color = vehicle_color;
		this.available_seats = available_seats;
		this.group_status = group_status;
		this.qp_candidate = qp_candidate;
		this.online_candidate = online_candidate;
		this.flag_status=flag_status;
		this.review_status = review_status;
		this.driver_rating = driver_rating;
		this.review_count = review_count;

	}

	public String getTripId() {
		return trip_id;
	}
	public void setTripId(String trip_id) {
		this.trip_id = trip_id;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public String getDistanceText() {
		return distanceText;
	}
	public void setDistanceText(String distanceText) {
		this.distanceText = distanceText;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * Backed by the date field; the adapters show it in the time text.
	 */
	public String getListDate() {
		return date;
	}
	public void setListDate(String date) {
		this.date = date;
	}

	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAgeGroup(){
		return age_group;
	}
	public void setAgeGroup(String age_group) {
		this.age_group = age_group;
	}

	public String getPrice(){
		// Adds the base price and rf_fee; "10.50" and "1.25" give 11.75. A null or non-numeric
		// value in either makes parseFloat throw.
		Float fareFlot = Float.parseFloat(price)+ Float.parseFloat(rf_fee);
		// Formats to two decimals with the default locale, so 11.75 prints as "11,75" where the
		// comma is the decimal mark.
		String newFare = String.format("%.2f", fareFlot);
		return newFare + "";
	}
	/**
	 * Sets only the base price; getPrice still adds rf_fee on top.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public String getVehicleModel(){
		return vehicle_model;
	}
	public void setVehicleModel(String vehicle_model) {
		this.vehicle_model = vehicle_model;
	}

	public String getVehicleColor(){
		return vehicle_color;
	}
	public void setVehicleColor(String vehicle_color) {
		this.vehicle_color = vehicle_color;
	}

	public String getAvailableSeats(){
		return available_seats;
	}
	public void setAvailableSeats(String available_seats) {
		this.available_seats = available_seats;
	}

	/**
	 * The adapter compares this with "C" to choose the row background.
	 */
	public String getGroupStatus(){
		return group_status;
	}

	public String getQpCandidate(){
		return qp_candidate;
	}

	public String getOnlineCandidate(){
		return online_candidate;
	}

	public String getFlag_status(){
		return flag_status;
	}

	public String getReviewStatus(){
		return review_status;
	}
	public void setReviewStatus(String review_status){
		this.review_status = review_status;
	}

	/**
	 * Kept as text and parsed to a float by the adapter only when the review status is "show".
	 */
	public String getDriverRating(){
		return driver_rating;
	}
	public void setDriverRating(String driver_rating){
		this.driver_rating = driver_rating;
	}

	public String getReviewCount(){
		return review_count;
	}
	public void setReviewCount(String review_count){
		this.review_count = review_count;
	}
}
