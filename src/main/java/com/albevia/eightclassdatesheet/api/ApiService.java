/*
 * Declares the Retrofit endpoints the app calls. Each method returns a Call that does nothing
 * until the caller runs execute or enqueue, and each path is resolved against the base URL of the
 * Retrofit instance that creates this service.
 */
package com.albevia.eightclassdatesheet.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.albevia.eightclassdatesheet.models.BaseRequest;
import com.albevia.eightclassdatesheet.models.BoardRequest;
import com.albevia.eightclassdatesheet.models.BoardResponse;
import com.albevia.eightclassdatesheet.models.ClassListResponse;
import com.albevia.eightclassdatesheet.models.DateSheet;
import com.albevia.eightclassdatesheet.models.DateSheetRequest;
import com.albevia.eightclassdatesheet.models.ProvinceList;

public interface ApiService {

    /**
     * Body-annotated requests are serialized by whatever converter that Retrofit instance was
     * built with.
     */
    @POST(value = "CoursesGetAll")
    Call<ClassListResponse> getCourses(@Body BaseRequest request);

    @POST(value = "BoardUniversityGetByCourse")
    Call<BoardResponse> getBoardUniversities(@Body BoardRequest request);

    @POST(value = "GetDateSheet")
    Call<DateSheet> getDateSheet(@Body DateSheetRequest request);

    /**
     * Posts four form-encoded fields instead of a serialized body, and reads the reply as a plain
     * String.
     */
    @FormUrlEncoded
    @POST(value = "AddRegistration")
    Call<String> addRegistration(@Field(value = "UserName") String username, @Field(value = "Password") String password,
                                             @Field(value = "PackageID") String packageId, @Field(value = "RegistrationID") String registrationId);

    @POST(value = "ProvincesGetAll")
    Call<ProvinceList> getProvinces(@Body BaseRequest request);

}
