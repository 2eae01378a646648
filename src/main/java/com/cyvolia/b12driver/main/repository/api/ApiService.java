/*
 * Retrofit interface for the REST server. It covers login via token and OTP, assistant
 * configuration and device reporting, and trip, student and trip-instance operations. Calls return
 * RxJava Single or Completable through the RxJava2 call adapter, and a non-2xx reply signals an
 * error. Form-encoded methods send @Field values as form fields; startTrip sends a Gson-serialized
 * JSON body. Paths start with "/", so Retrofit resolves them from the host root of the base URL.
 */
package com.cyvolia.b12driver.main.repository.api;

import com.cyvolia.b12driver.main.objects.StudentObject;
import com.cyvolia.b12driver.main.objects.TokenObject;
import com.cyvolia.b12driver.main.objects.TripObject;
import com.cyvolia.b12driver.main.objects.UserConfigurations;
import com.cyvolia.b12driver.main.objects.api.LoginResponseObject;
import com.cyvolia.b12driver.main.objects.api.StartTripRequestObject;
import com.cyvolia.b12driver.main.objects.api.StartTripResponseObject;
import com.cyvolia.b12driver.main.objects.api.VerifyResponseObject;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The arguments are sent as form fields username and password; grant_type is normally
     * ApiHelper.getTokenGrantType(), which is "password".
     */
    @FormUrlEncoded
    @POST("/Token")
    Single<TokenObject> getToken(@Field("username") String mobileNumber,
                                                           @Field("password") String fingerPrintCode,
                                                           @Field("grant_type") String grantType);

    /**
     * Needs no Authorization header; the code is then checked by verifyLogin with the same MSISDN
     * and DeviceId.
     */
    @FormUrlEncoded
    @POST("/api/Profiles/LoginAssistantUsingOTP")
    Single<LoginResponseObject> login(@Field("MSISDN") String mobileNumber,
                                                      @Field("DeviceId") String deviceId);

    @FormUrlEncoded
    @POST("/api/Profiles/VerifyAssistantLoginOTP")
    Single<VerifyResponseObject> verifyLogin(@Field("MSISDN") String mobileNumber,
                                                               @Field("Code") String otpCode,
                                                               @Field("DeviceId") String deviceId,
                                                               @Field("PushToken") String appToken,
                                                               @Field("DeviceHandle") String deviceHandle);

    /**
     * authToken is the full header value, as built by ApiHelper.getAuthorizationHeader, for
     * example "Bearer abc", not the bare token.
     */
    @GET("/api/Profiles/GetAssistantConfigurations")
    Single<UserConfigurations> getUserConfigurations(@Header("Authorization") String authToken);

    /**
     * Any response body is ignored; success is only completion. Booleans are form-encoded as
     * "true" or "false".
     */
    @FormUrlEncoded
    @POST("/api/Profiles/UpdateUserDeviceModel")
    Completable logUserInfo(@Header("Authorization") String authToken,
                            @Field("DeviceId") String deviceId,
                            @Field("DeviceHandle") String deviceHandle,
                            @Field("PushToken") String pushToken,
                            @Field("AppVersion") String appVersion,
                            @Field("OsType") String osType,
                            @Field("OsVersion") String osVersion,
                            @Field("ModelName") String modelName,
                            @Field("ModelNumber") String modelNumber,
                            @Field("IsNotificationEnabled") boolean isNotificationEnabled,
                            @Field("IsLocationEnabled") boolean isLocationEnabled,
                            @Field("IsGPSEnabled") boolean isGPSEnabled,
                            @Field("AppLanguage") String appLanguage);

    @GET("/api/BusTrips/GetTripsList")
    Single<List<TripObject>> getTrips(@Header("Authorization") String authToken);

    @GET("/api/BusTrips/GetAssistantCurrentTrip")
    Single<TripObject> getCurrentTrip(@Header("Authorization") String authToken);

    /**
     * tripId goes in the query string, so 42 gives "?TripId=42".
     */
    @GET("/api/BusTrips/GetTripMembers")
    Single<List<StudentObject>> getTripStudents(@Header("Authorization") String authToken,
                                                @Query("TripId") int tripId);

    @POST("/api/BusTrips/StartTripInstance")
    Single<StartTripResponseObject> startTrip(@Header("Authorization") String authToken,
                                              @Body StartTripRequestObject object);

    /**
     * Sends the instance id together with the student's tracking string and the current
     * coordinates.
     */
    @FormUrlEncoded
    @POST("/api/BusTrips/UpdateStudentTripInstanceStatus")
    Completable updateStudentStatus(@Header("Authorization") String authToken,
                                @Field("UpdateOperationId") int updateOperationId,
                                @Field("UpdateValue") boolean updateValue,
                                @Field("TripInstanceId") int tripInstanceId,
                                @Field("StudentTrackingId") String studentTrackingId,
                                @Field("Latitude") double latitude,
                                @Field("Longitude") double longitude);

    /**
     * Updates a saved address by AddressId with new coordinates and names, scoped by TripId and
     * AccountTrackingId.
     */
    @FormUrlEncoded
    @POST("/api/BusTrips/UpdateStudentAddress")
    Completable updateStudentLocation(@Header("Authorization") String authToken,
                                    @Field("AddressId") int addressId,
                                    @Field("Latitude") double latitude,
                                    @Field("Longitude") double longitude,
                                    @Field("AddressName") String addressName,
                                    @Field("AddressTitle") String addressTitle,
                                    @Field("TripId") int tripId,
                                    @Field("AccountTrackingId") String accountTrackingId);

    /**
     * Closes a trip instance and reports the battery level and final position.
     */
    @FormUrlEncoded
    @POST("/api/BusTrips/EndTripInstance")
    Completable endTrip(@Header("Authorization") String authToken,
                        @Field("TripInstanceId") int tripInstanceId,
                        @Field("BatteryLevel") int batteryLevel,
                        @Field("Latitude") double latitude,
                        @Field("Longitude") double longitude);
}
