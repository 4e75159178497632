/*
 * Checks that an HttpRequest rebuilt from a Parcel keeps its URL and page param and can still
 * advance the page. Calling putParam twice for page leaves a single page param holding 4.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpRequestTest {

    @Test
    public void nextPageSurvivesTheParcelThatCarriesTheRequestToItsLoader() {
        HttpRequest request = new HttpRequest();
        request.setUrl("http://127.0.0.1/list");
        request.putParam("page", "3");
        request.putParam("page", "4");

        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        // Rewinding to 0 lets the CREATOR read from where writeToParcel began.
        parcel.setDataPosition(0);
        HttpRequest copy = HttpRequest.CREATOR.createFromParcel(parcel);

        // 4 plus 1 gives 5, and the param list still has just the one page entry.
        assertEquals(5, copy.addToPage(1));
        assertEquals(1, copy.getParams().size());
        assertEquals("5", copy.getParams().get(0).getSecond());
        assertEquals("http://127.0.0.1/list", copy.getUrl());
    }
}
