package com.melsaro.rum.engine.common.utils.html;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * An InflaterInputStream that releases its Inflater when the stream is closed.
 */
public class ManagedInflaterInputStream extends InflaterInputStream {

  public ManagedInflaterInputStream(InputStream in, Inflater inflater) {
    super(in, inflater);
  }

  public void close() throws IOException {
    try {
      super.close();
    } finally {
      inf.end();
    }
  }
}
