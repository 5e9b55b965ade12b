package com.nd.hilauncherdev.kitset.zxing.core.common.reedsolomon;

/**
 * Thrown when an exception occurs during Reed-Solomon decoding, such as when
 * there are too many errors to correct.
 */
@SuppressWarnings("serial")
public final class ReedSolomonException extends Exception {

  /**
   * Carries only a message and chains no cause.
   */
  public ReedSolomonException(String message) {
    super(message);
  }

}
