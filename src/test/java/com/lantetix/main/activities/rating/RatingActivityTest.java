/*
 * Runs the rating screen end to end against the test backend. A fixture creates a drive one day
 * ahead and pairs the rider to it. The rider logs in and the screen starts with the trip, ride and
 * sector extras. The test sets four stars, submits and dismisses the confirmation alert, then
 * expects the home screen within 1000 ms and the rating to land on the driver's drive figures.
 */
package com.lantetix.main.activities.rating;

import android.content.Intent;
import android.widget.RatingBar;

import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.RidesFixture;
import com.lantetix.main.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.State;

import static org.junit.Assert.assertEquals;

/** After a trip the rider rates the driver (the review push opens this screen with trip_id, ride_id, sector). */
@RunWith(RobolectricTestRunner.class)
public class RatingActivityTest {

    @Test
    public void theRatingIsKeptOnTheDriversProfile() {
        RidesFixture f = new RidesFixture();
        State.User driver = f.user("Vic"), rider = f.user("Ursa");
        long at = System.currentTimeMillis() + RidesFixture.DAY;
        String tripId = f.drive(driver, at, "0.50");
        String rideId = f.pair(driver, tripId, rider, at);
        RidesFixture.logIn(rider);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RatingActivity.class)
                .putExtra("trip_id", tripId).putExtra("ride_id", rideId).putExtra("sector", "rider");
        RatingActivity screen = AppHost.<RatingActivity>launch(intent).get();
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(4);
        screen.submitRating(null);
        RidesFixture.ok(RidesFixture.alert());
        assertEquals(HomeActivity.class.getName(), AppHost.target(AppHost.nextStarted(1000)));
        assertEquals(4.0, driver.driveRating, 0.001);
        assertEquals(1, driver.driveReviewCount);
        // The rider sector rates the driver, so the rater's own ride review count stays at zero.
        assertEquals(0, rider.rideReviewCount);
    }
}
