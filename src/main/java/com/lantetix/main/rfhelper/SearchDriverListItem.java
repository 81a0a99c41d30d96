package com.lantetix.main.rfhelper;

import com.lantetix.main.adapters.searchlist.JoinDriverListItem;

/**
 * One driver row of the later search: a joinable driver row, plus whether the drive already
 * carries riders enough that the rider would join it ("yes").
 */
public class SearchDriverListItem extends JoinDriverListItem {

	private String three_plus_candidate;

	public SearchDriverListItem(String trip_id, String driverName, String distanceText, String photo, String date,
								String sex, String age_group, String price, String rf_fee, String vehicle_model,
								String vehicle_color, String available_seats, String group_status, String qp_candidate,
								String online_candidate, String flag_status, String review_status, String driver_rating,
								String review_count, String three_plus_candidate) {
		super(trip_id, driverName, distanceText, photo, date, sex, age_group, price, rf_fee, null, vehicle_model,
				vehicle_color, available_seats, group_status, qp_candidate, online_candidate, flag_status, null, null,
				review_status, driver_rating, review_count);
		this.three_plus_candidate = three_plus_candidate;
	}

	public String getThree_plus_candidate() {
		return three_plus_candidate;
	}
}
