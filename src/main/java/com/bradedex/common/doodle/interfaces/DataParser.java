package com.bradedex.common.doodle.interfaces;

import java.io.InputStream;

/**
 * Data parsing interface that turns a string into a data stream.
 */
public interface DataParser {

    /**
     * @param data source string
     * @return returns an stream of data
     */
    InputStream openStream(String data);

}
