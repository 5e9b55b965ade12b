package com.nd.hilauncherdev.kitset.zxing.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Map;

/**
 * This is a factory class which finds the appropriate Writer subclass for the BarcodeFormat
 * requested and encodes the barcode with the supplied contents.
 */
public final class MultiFormatWriter implements Writer {

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height) throws WriterException {
    // Passes null hints, so the five-argument path must accept null.
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType,?> hints) throws WriterException {

    com.google.zxing.Writer writer;
    // Only QR_CODE produces a writer. Every other format, listed or not, throws
    // IllegalArgumentException before encoding.
    switch (format) {
      case QR_CODE:
        writer = new QRCodeWriter();
        break;
      // only QR_CODE has an encoder here
      case CODABAR:
      case CODE_39:
      case CODE_128:
      case EAN_8:
      case EAN_13:
      case ITF:
      case PDF_417:
      case UPC_A:
      default:
        throw new IllegalArgumentException("No encoder available for format " + format);
    }
    return writer.encode(contents, format, width, height, hints);
  }

}
