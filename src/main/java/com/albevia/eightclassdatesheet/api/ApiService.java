package com.albevia.eightclassdatesheet.api;

import c.b.c_2;
import c.b.n;
import c.b_2;

import com.albevia.eightclassdatesheet.model.BaseRequest;
import com.albevia.eightclassdatesheet.model.BoardRequest;
import com.albevia.eightclassdatesheet.model.BoardResponse;
import com.albevia.eightclassdatesheet.model.ClassListResponse;
import com.albevia.eightclassdatesheet.model.DateSheet;
import com.albevia.eightclassdatesheet.model.DateSheetRequest;
import com.albevia.eightclassdatesheet.model.ProvinceList;

/**
 * Each method is a POST-style call to the named endpoint; four send a request object as the body,
 * and addRegistration sends form fields.
 */
public interface ApiService {

    @n(a = "CoursesGetAll")
    b_2<ClassListResponse> getCourses(@c.b.a_2 BaseRequest request);

    @n(a = "BoardUniversityGetByCourse")
    b_2<BoardResponse> getBoardUniversities(@c.b.a_2 BoardRequest request);

    @n(a = "GetDateSheet")
    b_2<DateSheet> getDateSheet(@c.b.a_2 DateSheetRequest request);

    /**
     * Marks this call as form-encoded, so each field is sent under the key given in its
     * annotation.
     */
    @c.b.e
    @n(a = "AddRegistration")
    b_2<String> addRegistration(@c_2(a = "UserName") String username, @c_2(a = "Password") String password,
                                             @c_2(a = "PackageID") String packageId, @c_2(a = "RegistrationID") String registrationId);

    @n(a = "ProvincesGetAll")
    b_2<ProvinceList> getProvinces(@c.b.a_2 BaseRequest request);

}
