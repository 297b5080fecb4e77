/*
 * Gson target for a welcome screen payload: a title, two button strings, a message code and text,
 * a play URL, an id string and a background URL, each bound to a JSON key by @SerializedName.
 */
package com.gardania.merucab.dataobjects;

import com.google.gson.annotations.SerializedName;
import com.gardania.merucab.database.SerializableModel;

public class WelcomeScreen extends SerializableModel {
    @SerializedName("MSMessage")
    private String msMessage;

    @SerializedName("Title")
    private String title;

    @SerializedName("FbId")
    private String fbId;

    @SerializedName("PlayURL")
    private String playUrl;

    /**
     * Bound to background_base_url but reached through getBackgroundImage and setBackgroundImage,
     * so search for those names when tracing this value.
     */
    @SerializedName("background_base_url")
    private String backgroundBaseUrl;

    @SerializedName("Button1")
    private String button1;

    /**
     * Primitive, so a payload without MSCode reads 0, whereas absent string keys read null.
     */
    @SerializedName("MSCode")
    private int msCode;

    @SerializedName("Button2")
    private String button2;

    public String getBackgroundImage() {
        return backgroundBaseUrl;
    }

    public String getButton1() {
        return button1;
    }

    public String getButton2() {
        return button2;
    }

    public String getFbId() {
        return fbId;
    }

    public int getMsCode() {
        return msCode;
    }

    public String getMsMessage() {
        return msMessage;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundBaseUrl = backgroundImage;
    }

    public void setButton1(String button1) {
        this.button1 = button1;
    }

    public void setButton2(String button2) {
        this.button2 = button2;
    }

    public void setFbId(String fbID) {
        this.fbId = fbID;
    }

    public void setMsCode(int msCode) {
        this.msCode = msCode;
    }

    public void setMsMessage(String msMessage) {
        this.msMessage = msMessage;
    }

    public void setPlayUrl(String playURL) {
        this.playUrl = playURL;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
