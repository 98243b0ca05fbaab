package com.bradedex.common.doodle.interfaces;

import java.io.IOException;
import java.io.InputStream;

/**
 * Network failures are reported by throwing IOException.
 */
public interface HttpSourceFetcher {
  /**
   * load image data from server by url address
   * @param plainUri url address
   * @return return an IO stream
   */
  InputStream fetch(String plainUri) throws IOException;
}
