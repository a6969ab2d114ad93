package app.media.model;

/**
 * Chứa metadata của tệp media như MIME type, tên tệp, kích thước, đường dẫn local, và URL icon.
 */
public class MediaInfo {
  /**
   * All fields, including fileSize, are plain strings with no parsing or validation, and stay null
   * until set.
   */
  private String mimeType;
  private String fileName;
  private String fileSize;
  private String extension;
  private String localPath;
  private String iconUrl;

  public MediaInfo() {}

  public String getMimeType() {
    return mimeType;
  }

  public String getLocalPath() {
    return localPath;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  /**
   * Trả về kích thước tệp.
   */
  public String getFileSize() {
    return fileSize;
  }

  /**
   * Trả về tên file.
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * Trả về phần mở rộng của tệp.
   */
  public String getExtension() {
    return extension;
  }

  /**
   * Đặt loại MIME của tệp.
   */
  public void setMimeType(String fileMime) {
    this.mimeType = fileMime;
  }

  /**
   * Đặt đường dẫn cục bộ của tệp.
   */
  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  /**
   * Đặt URL của icon cho tệp.
   */
  public void setIconUrl(String icon) {
    this.iconUrl = icon;
  }

  /**
   * Đặt kích thước tệp.
   */
  public void setFileSize(String fileSize) {
    this.fileSize = fileSize;
  }

  /**
   * Đặt tên file.
   */
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  /**
   * Đặt phần mở rộng của tệp.
   */
  public void setExtension(String fileExtension) {
    this.extension = fileExtension;
  }
}
