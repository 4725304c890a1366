/*
 * Declares the Retrofit calls to the learning server. All three target the same path,
 * "ipad/default.aspx", and the "method" value picks the server operation. Sign-in posts form
 * fields, while the course list and study sync send query parameters.
 */
package com.calnevio.http.retrofit;

import com.calnevio.bean.SyncUserStudyData;
import com.calnevio.bean.getUserCourseInfoList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ResponseInfoApi {

    /**
     * Sends the values as a form-encoded POST body rather than in the URL, and returns the raw
     * reply text.
     */
    @FormUrlEncoded
    @POST("ipad/default.aspx")
    Call<String> getTrainingSignIn(
            @Field("method") String method ,
            @Field("csc_id") int csc_id,
            @Field("userId") String userId
    );

    /**
     * The Page and PageCount values go into the query unchanged, so paging is left to the caller.
     */
    @GET("ipad/default.aspx")
    Call<getUserCourseInfoList> getUserCourseInfo(
            @Query("method") String method ,
            @Query("UserID")String userID ,
            @Query("Coursenumber")String courseNumber ,
            @Query("Page")int page,
            @Query("PageCount")int pageCount ,
            @Query("Finish")String Finish
    );
    /**
     * The response body is converted into a SyncUserStudyData object.
     */
    @GET("ipad/default.aspx")
    Call<SyncUserStudyData> SyncUserStudyData(
            @Query("method") String method ,
            @Query("UserID") String userId ,
            @Query("CourseNumber") String courseNumber);



}
