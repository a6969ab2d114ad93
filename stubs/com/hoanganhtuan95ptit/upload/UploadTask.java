// Stand-in for the upload widget library (com.hoanganhtuan95ptit:upload, not served): the state of one file's upload.
package com.hoanganhtuan95ptit.upload;

public class UploadTask {
    private Status status = Status.PROGRESS;

    public enum Status {
        PROGRESS, DONE
    }

    public Status getStatus() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }
}
