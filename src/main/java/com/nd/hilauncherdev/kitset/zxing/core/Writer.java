/*
 * Contract for barcode encoders: contents, a format and a target size produce a BitMatrix, and
 * failures surface as WriterException.
 */
package com.nd.hilauncherdev.kitset.zxing.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * The base class for all objects which encode/generate a barcode image.
 * 
 */
public interface Writer {

  BitMatrix encode(String contents,
                   BarcodeFormat format,
                   int width,
                   int height) throws WriterException;

  /**
   * MultiFormatWriter's shorter form calls this with null hints.
   */
  BitMatrix encode(String contents,
          BarcodeFormat format,
          int width,
          int height,
          Map<EncodeHintType,?> hints) throws WriterException;

}
