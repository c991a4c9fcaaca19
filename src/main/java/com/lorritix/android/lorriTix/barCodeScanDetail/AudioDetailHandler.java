/*
 * Mutable holder of twelve values, with a getter and setter pair for each and no further logic;
 * the setters store what they receive without validation.
 */
package com.lorritix.android.lorriTix.barCodeScanDetail;

public class AudioDetailHandler {
    /**
     * Unlike the other fields, primary_id has package access, so classes in this package can set
     * it without setPrimary_id.
     */
    int primary_id;

    /**
     * The int fields hold 0 until set, so a 0 read back cannot tell an unset value from a stored
     * 0.
     */
    private int sec_no;

    private int type;

    private int part_no;

    /**
     * String fields stay null until set, so their getters return null for any value never
     * assigned.
     */
    private String audio_link;

    private String video_link;

    /**
     * ques_id is a String while ques_no is an int; they are set independently, and nothing here
     * keeps the two consistent.
     */
    private String ques_id;

    private String instruction;

    private int ques_no;

    private int played;

    private String test_id;

    private String user_id;

    public int getPrimary_id() {
        return primary_id;
    }

    public void setPrimary_id(int primary_id) {
        this.primary_id = primary_id;
    }

    public int getSec_no() {
        return sec_no;
    }

    public void setSec_no(int sec_no) {
        this.sec_no = sec_no;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPart_no() {
        return part_no;
    }

    public void setPart_no(int part_no) {
        this.part_no = part_no;
    }

    public String getAudio_link() {
        return audio_link;
    }

    public void setAudio_link(String audio_link) {
        this.audio_link = audio_link;
    }

    public String getVideo_link() {
        return video_link;
    }

    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getQues_id() {
        return ques_id;
    }

    public void setQues_id(String ques_id) {
        this.ques_id = ques_id;
    }

    public int getQues_no() {
        return ques_no;
    }

    public void setQues_no(int ques_no) {
        this.ques_no = ques_no;
    }

    public int getPlayed() {
        return played;
    }

    public void setPlayed(int played) {
        this.played = played;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
