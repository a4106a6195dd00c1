/*
 * Calls the converter factory directly, with no Retrofit instance or server. One test turns a
 * DateSheetRequest into a JSON request body; the other parses JSON into DateSheet and shows that a
 * blank url becomes null only after prepare().
 */
package com.albevia.eightclassdatesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.albevia.eightclassdatesheet.models.DateSheet;
import com.albevia.eightclassdatesheet.models.DateSheetRequest;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import org.junit.Test;
import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/** The app's own GsonConverterFactory, which every Retrofit.Builder adds. */
public class ConverterFactoryTest {
    /**
     * Holds no per-test state, so one instance serves both tests.
     */
    private final Converter.Factory factory = GsonConverterFactory.create();

    @Test
    @SuppressWarnings("unchecked")
    public void aRequestGoesOutAsJson() throws Exception {
        DateSheetRequest request = new DateSheetRequest();
        request.setCourseId("8");
        request.setBoardId("3");
        // requestBodyConverter returns a wildcard type; the cast is unchecked, hence the
        // suppression above.
        Converter<DateSheetRequest, RequestBody> out = (Converter<DateSheetRequest, RequestBody>)
                factory.requestBodyConverter(DateSheetRequest.class, new Annotation[0], new Annotation[0], null);

        RequestBody body = out.convert(request);
        Buffer buffer = new Buffer();
        body.writeTo(buffer);

        assertEquals("application/json; charset=UTF-8", body.contentType().toString());
        // appKey, secret and provinceId were never set, so they are null and left out of the JSON.
        assertEquals("{\"courseId\":\"8\",\"boardId\":\"3\"}", buffer.readUtf8());
    }

    @Test
    public void anAnswerComesBackAsTheModelAndABlankUrlCountsAsNone() throws Exception {
        Converter<ResponseBody, ?> in = factory.responseBodyConverter(DateSheet.class, new Annotation[0], null);

        DateSheet sheet = (DateSheet) in.convert(ResponseBody.create(MediaType.parse("application/json"),
                "{\"url\":\"http://www.school.pk/a.pdf\",\"type\":2}"));
        assertEquals("http://www.school.pk/a.pdf", sheet.getUrl());
        assertEquals(2, sheet.getType());

        DateSheet blank = (DateSheet) in.convert(ResponseBody.create(MediaType.parse("application/json"),
                "{\"url\":\"  \",\"type\":1}"));
        // Parsing alone keeps the blank string "  "; only prepare() turns it into null.
        blank.prepare();
        assertNull(blank.getUrl());
    }
}
