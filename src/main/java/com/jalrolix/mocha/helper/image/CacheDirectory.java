/*
 * Abstract provider of the folder where image files are stored.
 */
package com.jalrolix.mocha.helper.image;

import java.io.File;

public abstract class CacheDirectory {

  public abstract File getDirectory();
}
