/*
 * Opens an APK as a zip, reads its assets/client.xml entry and parses it into a Client through
 * SaxParseService. Null stands for any failure, and isClientExist only tests for that null. The
 * zip is closed on every path.
 */
package com.nd.hilauncherdev.dynamic.util;

import com.nd.hilauncherdev.dynamic.clientparser.Client;
import com.nd.hilauncherdev.dynamic.clientparser.SaxParseService;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 获取子包的信息
 *
 * @ClassName: LoaderUtil
 */
public class LoaderUtil {

    /**
     * 获取子包的信息
     * <p/>
     * 如果包不存在或者解析异常则返回null
     */
    public static Client readClientApkInfo(String apkFilePath) {
        Client client = null;
        ZipFile zip = null;
        InputStream inputStream;
        // If opening the file, finding the entry or getting its stream throws, the zip is closed
        // and null is returned without parsing.
        try {
            zip = new ZipFile(apkFilePath);
            ZipEntry entry = zip.getEntry("assets/client.xml");
            inputStream = zip.getInputStream(entry);
        } catch (Exception e) {
            close(zip);
            return client;
        }

        SaxParseService service = new SaxParseService();
        try {
            client = service.getClient(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            client = null;
        } finally {
            // The close sits in finally after parsing because closing the zip also ends the entry
            // stream the parser reads.
            close(zip);
        }

        return client;
    }

    /**
     * Close errors are swallowed so that cleanup never replaces the result being returned.
     */
    private static void close(ZipFile zip) {
        try {
            if (zip != null)
                zip.close();
        } catch (IOException e) {
        }
    }

    /**
     * 判断包解析成功，即存在
     */
    public static boolean isClientExist(Client client) {
        return client != null;
    }
}
