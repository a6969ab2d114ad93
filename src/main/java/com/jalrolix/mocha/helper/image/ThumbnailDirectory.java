/*
 * Supplies the hidden .cpthumbs folder under the app root, the same folder captureViewToFile
 * writes into.
 */
package com.jalrolix.mocha.helper.image;

import com.jalrolix.mocha.helper.AppConstants.StoragePaths;

import java.io.File;

public final class ThumbnailDirectory extends CacheDirectory {

  @Override public File getDirectory() {
    return new File(StoragePaths.APP_ROOT_DIR + "/.cpthumbs");
  }
}
