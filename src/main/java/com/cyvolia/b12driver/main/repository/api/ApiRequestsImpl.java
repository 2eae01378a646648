/*
 * Sends locations and trip logs through the Parse SDK: two cloud functions for positions, and a
 * query, file save and object save for logs. The Completable methods start their Parse calls only
 * on subscription and bridge Parse callbacks to the emitter. No signal is sent after the
 * subscriber has disposed.
 */
package com.cyvolia.b12driver.main.repository.api;

import com.google.android.gms.maps.model.LatLng;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import io.reactivex.Completable;

import java.util.HashMap;
import java.util.List;

public class ApiRequestsImpl implements ApiRequests {

    /**
     * Fire-and-forget: no callback is given, so the caller never learns whether the save
     * succeeded.
     */
    public void saveToTrackDrivers(String tripInstanceId, LatLng location) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", tripInstanceId);
        // The LatLng is converted to a ParseGeoPoint and sent with the id under "id" and
        // "location".
        params.put("location", new ParseGeoPoint(location.latitude, location.longitude));
        ParseCloud.callFunctionInBackground("saveDriverLocation", params);
    }

    public Completable saveToTrackTrips(String trackingId, LatLng location) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("id", trackingId);
        params.put("location", new ParseGeoPoint(location.latitude, location.longitude));
        // Each subscription calls the cloud function again, because the call sits inside
        // Completable.create.
        return Completable.create(emitter ->
                ParseCloud.callFunctionInBackground("saveTripLocation", params,
                        new FunctionCallback<Object>() {
                            @Override
                            public void done(Object object, ParseException e) {
                                if (!emitter.isDisposed()) {
                                    if (e == null) {
                                        emitter.onComplete();
                                    } else {
                                        emitter.onError(e);
                                    }
                                }
                            }
                        }
                )
        );
    }

    public Completable uploadTripLog(String tripId, List<String> lines, boolean updateLocationIssue) {
        return Completable.create(emitter -> {
            // Each line is prefixed with a newline, so ["a", "b"] gives "\na\nb" and an empty list
            // gives an empty file.
            String content = "";
            for (String line : lines) {
                content += "\n" + line;
            }
            // An UnsupportedEncodingException thrown here is turned by Completable.create into
            // onError.
            final byte[] logBytes = content.getBytes("UTF-8");
            // Only the first "Trips" row whose trip_id equals tripId is used.
            ParseQuery<ParseObject> tripQuery = ParseQuery.getQuery("Trips");
            tripQuery.whereEqualTo("trip_id", tripId);

            tripQuery.getFirstInBackground((trip, e) -> {
                if (e == null && trip != null) {
                    // The file is uploaded before the trip is saved, and the trip is saved only if
                    // the upload succeeds, so the stored trip never points at a file that failed
                    // to upload.
                    final ParseFile logFile = new ParseFile("log.txt", logBytes, "text");
                    trip.put("log", logFile);
                    trip.put("update_location_issue", updateLocationIssue);
                    logFile.saveInBackground((SaveCallback) fileError -> {
                        if (fileError == null) {
                            trip.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (!emitter.isDisposed()) {
                                        if (e == null) {
                                            emitter.onComplete();
                                        } else {
                                            emitter.onError(e);
                                        }
                                    }
                                }
                            });
                        } else {
                            if (!emitter.isDisposed()) {
                                emitter.onError(fileError);
                            }
                        }
                    });
                } else {
                    // Covers both a query error and no matching row; Parse reports no match as an
                    // error.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            });
        });
    }
}
