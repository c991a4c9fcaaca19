/*
 * Mutable holder with a getter and a setter for each of its ten fields and no other logic: seven
 * strings, a Boolean flag and two ints.
 */
package com.lorritix.android.lorriTix.barCodeScanDetail;

public class AudioBarcodeHandler {
    /**
     * The fields have package access, so classes in this package can read or change them without
     * the accessors.
     */
    String id, text, html, ques_title, audio_link, video_link,main_arr;
    /**
     * Boxed Boolean, so getTranscript returns null until setTranscript is called, and unboxing
     * that null into a boolean throws a NullPointerException.
     */
    Boolean isTranscript;
    /**
     * Both ints read 0 until set, and the setters accept any value without checks.
     */
    int played,local_track;

    public int getLocal_track() {
        return local_track;
    }

    public void setLocal_track(int local_track) {
        this.local_track = local_track;
    }

    public String getMain_arr() {
        return main_arr;
    }

    public void setMain_arr(String main_arr) {
        this.main_arr = main_arr;
    }

    public String getVideo_link() {
        return video_link;
    }

    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }

    public String getQues_title() {
        return ques_title;
    }

    public void setQues_title(String ques_title) {
        this.ques_title = ques_title;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public Boolean getTranscript() {
        return isTranscript;
    }

    public void setTranscript(Boolean transcript) {
        isTranscript = transcript;
    }

    public String getAudio_link() {
        return audio_link;
    }

    public void setAudio_link(String audio_link) {
        this.audio_link = audio_link;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPlayed() {
        return played;
    }

    public void setPlayed(int played) {
        this.played = played;
    }
}
