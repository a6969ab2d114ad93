/*
 * Holds one image upload record: the original and new paths, the raw response string, the upload
 * time, a ratio and a digit string, plus a row id. Only rowId can change after construction,
 * through setRowId.
 */
package com.jalrolix.mocha.database.model.message;

public class MessageImage {
    private long rowId;
    private String pathOriginal;
    private String pathNew;
    private String dataResponse;
    private long timeUpload;
    private String ratio;
    private String digit;

    /**
     * Leaves rowId at 0 until setRowId assigns one.
     */
    public MessageImage(String pathOriginal, String pathNew, String dataResponse, long timeUpload, String ratio, String digit) {
        this.pathOriginal = pathOriginal;
        this.pathNew = pathNew;
        this.dataResponse = dataResponse;
        this.timeUpload = timeUpload;
        this.ratio = ratio;
        this.digit = digit;
    }

    /**
     * Takes ratio before timeUpload, the reverse of the other constructor, so callers must follow
     * each signature's order. ratio and digit are both Strings, so swapping them would still
     * compile.
     */
    public MessageImage(long rowId, String pathOriginal, String pathNew, String dataResponse, String ratio, long timeUpload, String digit) {
        this.rowId = rowId;
        this.pathOriginal = pathOriginal;
        this.pathNew = pathNew;
        this.dataResponse = dataResponse;
        this.timeUpload = timeUpload;
        this.ratio = ratio;
        this.digit = digit;
    }

    public String getDataResponse() {
        return dataResponse;
    }

    public String getDigit() {
        return digit;
    }

    public long getRowId() {
        return rowId;
    }

    public String getPathNew() {
        return pathNew;
    }

    public String getPathOriginal() {
        return pathOriginal;
    }

    public String getRatio() {
        return ratio;
    }

    public long getTimeUpload() {
        return timeUpload;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    /**
     * Labels the output MessageImageDB and writes digit without quotes, unlike the other string
     * values.
     */
    @Override
    public String toString() {
        return "MessageImageDB{" +
                "id=" + rowId +
                ", pathOri='" + pathOriginal + '\'' +
                ", pathNew='" + pathNew + '\'' +
                ", dataResponse='" + dataResponse + '\'' +
                ", timeUpload=" + timeUpload +
                ", digit=" + digit +
                ", ratio='" + ratio + '\'' +
                '}';
    }
}
