/*
 * Supplies the "Mocha Images" folder under the app root, building a new File on each call.
 */
package com.jalrolix.mocha.helper.image;

import com.jalrolix.mocha.helper.AppConstants.StoragePaths;

import java.io.File;

public final class MochaImageDirectory extends CacheDirectory {

  @Override public File getDirectory() {
    return new File(StoragePaths.APP_ROOT_DIR + "/" + "Mocha Images");
  }
}
