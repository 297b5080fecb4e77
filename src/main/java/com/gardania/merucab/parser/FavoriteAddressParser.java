/*
 * Turns a favorite-address reply into a MsgDataResponse holding one FavoriteAddress per DATA
 * entry. The constructor reads the stream to a string and calls parse, which fills favorites and
 * records MSG1 and MSG2; the getters then expose them. The SAX callbacks give a second route:
 * characters gathers text in the inherited buffer, and endElement passes it to the same parse when
 * one of three return elements closes.
 */
package com.gardania.merucab.parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import com.gardania.merucab.dataobjects.MsgDataResponse;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;

public class FavoriteAddressParser extends ResponseParser {
    private static final String TAG = FavoriteAddressParser.class
            .getSimpleName();
    private int statusCode = 0;
    /**
     * Created before parsing, so getResult returns an empty response rather than null when reading
     * or parsing fails; every parse call appends to its list.
     */
    private MsgDataResponse favorites;
    private ApiMethod wsMethod;
    /**
     * Stays null if MSG1 or MSG2 is missing, since getInt or getString throws before it is set.
     */
    private String status = null;

    public FavoriteAddressParser(final ApiMethod wsMethod, final InputStream is) {
        this.favorites = new MsgDataResponse();
        this.wsMethod = wsMethod;

        try {
            final String result = CryptoUtils.convertStreamToString(is);
            parse(result);

        } catch (IOException e) {
            AppLogger.log(TAG, e.getMessage());


        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());

        }
    }

    @Override
    public Object getResult() {

        return favorites;
    }

    @Override
    public String getMessage() {

        return status;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        buffer.append(ch, start, length);
    }

    @Override
    public int getStatus() {

        return statusCode;
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        // Names match ignoring case, and everything gathered in the buffer so far is parsed.
        if (localName
                .equalsIgnoreCase("getFavoriteBookingsReturn")
                || localName
                .equalsIgnoreCase("getFavoriteAddressReturn")
                || localName
                .equalsIgnoreCase("getFavoriteAddressByCityReturn")) {
            parse(buffer.toString());
            AppLogger.logWarning("Response", buffer.toString());
        }

    }

    @Override
    public void parse(String jObject) {

        AppLogger.logWarning(this.wsMethod + " Response",
                jObject);
        AppLogger.writeFormattedLog(this.wsMethod.toString(), "Response", jObject, DateUtils.getCurrentDateTimeMillis());
        try {
            final JSONObject response = new JSONObject(jObject);
            statusCode = response.getInt("MSG1");
            this.status = response.getString("MSG2");
            // Case is ignored, so SUCCESS passes; any other status leaves favorites empty while
            // statusCode and status keep the reply's values.
            if (this.status.equalsIgnoreCase("success")) {
                JSONArray jArrayData = response.getJSONArray("DATA");
                if (jArrayData != null && jArrayData.length() > 0) {
                    // Only these two methods fill the list; any other wsMethod leaves it empty
                    // even on success.
                    switch (wsMethod) {
                        case WS_GET_FAVOURITE_BY_CITY:
                        case WS_GET_FAVORITE_ADDRESS:
                            MsgDataResponse.FavoriteAddress addressDataObject;

                            // A missing key makes getString throw and ends the loop; entries added
                            // before the failing one stay in favorites.
                            for (int dataIndex = 0; dataIndex < jArrayData
                                    .length(); dataIndex++) {
                                final JSONObject addressObject = jArrayData
                                        .getJSONObject(dataIndex);

                                addressDataObject = favorites.new FavoriteAddress();
                                addressDataObject
                                        .setFavoriteAddressesId(Long.parseLong(addressObject
                                                .getString("favorite_addresses_id")));

                                // The address arrives URL-encoded, so %2C becomes a comma and +
                                // becomes a space.
                                addressDataObject.setAddress(URLDecoder.decode(addressObject
                                        .getString("address"), "UTF-8"));
                                addressDataObject.setLatitude(parseDouble(addressObject
                                        .getString("latitude")));
                                addressDataObject.setLongitude(parseDouble(addressObject
                                        .getString("longitude")));
                                // parseBoolean gives true only for "true" in any case, so "1" or
                                // "yes" become false.
                                addressDataObject
                                        .setIsFavorite(Boolean.parseBoolean(addressObject
                                                .getString("is_favorite")));
                                // optString turns a JSON null into the text "null" and a missing
                                // key into an empty string; both end up as an empty name.
                                addressDataObject.setAddressName(addressObject.optString("address_name").equalsIgnoreCase(
                                        "null") ? "" : addressObject
                                        .optString("address_name"));
                                favorites.getData().add(addressDataObject);
                            }
                            break;

                    }
                }
            }



        } catch (final Exception e) {
            AppLogger.log("exception", "is " + e);

            AppLogger.log("Message = ", e.getMessage());
            AppLogger.log(TAG, e.getMessage());
            AppLogger.writeFormattedLog(this.wsMethod.toString(), "Exception", e.toString(), DateUtils.getCurrentDateTimeMillis());
        }

    }

}
