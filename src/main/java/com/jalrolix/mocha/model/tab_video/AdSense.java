package com.jalrolix.mocha.model.tab_video;

import java.io.Serializable;

/**
 * An ad slot of a video ("adsense" entries); the video only carries the list along.
 */
public class AdSense implements Serializable {
}
