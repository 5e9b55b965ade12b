/*
 * Exercises several launcher library helpers under Robolectric: QR encoding checked by decoding it
 * back with ZXing, per-app CPU shares from ElecService measured against real processes, SAX
 * parsing of package XML into disabled-component maps, reading client.xml out of a plugin zip,
 * icon and text sizes for one screen class, and AbstractDataBase create, upgrade and reopen. For
 * the power test, three helpers work in order: burn starts a named shell that stops itself, stat
 * polls /proc until the kernel reports it stopped, and install registers a package with the same
 * name. The tests share only the TemporaryFolder and the Robolectric application.
 */
package com.nd.hilauncherdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nd.hilauncherdev.dynamic.clientparser.Client;
import com.nd.hilauncherdev.dynamic.util.LoaderUtil;
import com.nd.hilauncherdev.framework.db.AbstractDataBase;
import com.nd.hilauncherdev.kitset.util.elec.ElecService;
import com.nd.hilauncherdev.kitset.util.elec.PackageXMLHandler;
import com.nd.hilauncherdev.kitset.xmlparser.Element;
import com.nd.hilauncherdev.kitset.zxing.core.MultiFormatWriter;
import com.nd.hilauncherdev.launcher.config.IconAndTextSizeConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class LauncherLibraryTest {

    /**
     * A fresh root folder per test, deleted afterwards; it holds the process-name symlinks and the
     * plugin zip files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The Robolectric application; its shadow PackageManager receives the install() calls and its
     * database directory holds notes.db.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void qrMatrixReadsBackAndOtherFormatsAreRefused() throws Exception {
        String text = "http://theme.example/detail?id=42";
        // Asking for 200x200 and checking the width shows the writer scales to the requested size
        // rather than returning one cell per QR module.
        BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        assertEquals(200, matrix.getWidth());
        // Row-major ARGB pixels, index y * 200 + x: set modules become opaque black and unset ones
        // opaque white, so the luminance source sees a scannable image.
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                pixels[y * 200 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        // HybridBinarizer thresholds the luminance back into bits for QRCodeReader, so a matching
        // decode proves the matrix round-trips.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
        assertEquals(text, new QRCodeReader().decode(bitmap).getText());
        try {
            // CODE_128 must be refused with IllegalArgumentException; fail() catches a writer that
            // quietly encodes it anyway.
            new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 200, 80);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /** 以name为进程名（/proc/pid/comm）运行一段耗CPU的脚本，之后自停，使运行时间不再变化 */
    private Process burn(String name, int loops) throws Exception {
        // createSymbolicLink throws if the name already exists in the folder, so each name can be
        // used only once per test.
        File link = new File(tmp.getRoot(), name);
        Files.createSymbolicLink(link.toPath(), new File("/bin/sh").toPath());
        // The loop count sets how much CPU time the shell uses; kill -STOP $$ then stops the shell
        // itself, so its utime and stime stop changing between this test's reading and the one
        // made by ElecService.
        return new ProcessBuilder(link.getPath(), "-c",
                "i=0; while [ $i -lt " + loops + " ]; do i=$((i+1)); done; kill -STOP $$").start();
    }

    /**
     * Polls /proc/pid/stat up to 600 times, 50 ms apart (about 30 s), until field 2, the state, is
     * "T". Splitting on spaces puts utime at index 13 and stime at 14, which only holds because
     * these process names contain no spaces.
     */
    private String[] stat(Process p) throws Exception {
        for (int i = 0; i < 600; i++) {
            String[] s = new String(Files.readAllBytes(new File("/proc/" + p.pid() + "/stat").toPath())).split(" ");
            if (s[2].equals("T"))
                return s;
            Thread.sleep(50);
        }
        throw new AssertionError("process did not stop");
    }

    /**
     * Registers the package in Robolectric's shadow PackageManager: flags 0 makes a user app and
     * FLAG_SYSTEM a system app.
     */
    private void install(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void powerSharesOfInstalledAppsComeFromPsAndProc() throws Exception {
        // A five-digit tag keeps names unique per run, and "elecA" plus five digits is at most 10
        // characters, well inside the 15-character process name the kernel keeps.
        String tag = Long.toString(System.nanoTime() % 100000);
        String appA = "elecA" + tag, appB = "elecB" + tag, system = "elecS" + tag;
        // B runs three times as many loops as A, so B's share should be near 75% and A's near 25%;
        // the system process burns too but must be left out.
        Process a = burn(appA, 150000), b = burn(appB, 450000), s = burn(system, 150000);
        try {
            // Calling stat twice is harmless because a stopped process reports the same times each
            // time.
            long ta = Long.parseLong(stat(a)[13]) + Long.parseLong(stat(a)[14]);
            long tb = Long.parseLong(stat(b)[13]) + Long.parseLong(stat(b)[14]);
            // Waits until the system process has also stopped, so its entry is present and stable
            // when the shares are computed.
            stat(s);
            install(appA, 0);
            install(appB, 0);
            install(system, ApplicationInfo.FLAG_SYSTEM);

            Map<String, String> shares = ElecService.getAppPowerUsage(app);

            // Only the two non-system packages may appear as keys.
            assertEquals(new HashSet<>(Arrays.asList(appA, appB)), shares.keySet());
            assertTrue(tb > 0);
            // Expected string: with ta = 100 and tb = 300, 100 * 100.0 / 400 = 25.0, formatted as
            // "25.00".
            assertEquals(String.format("%02.2f", ta * 100.0 / (ta + tb)), shares.get(appA));
            assertEquals(String.format("%02.2f", tb * 100.0 / (ta + tb)), shares.get(appB));
        } finally {
            // In finally, so the stopped processes are killed even when an assertion fails;
            // SIGKILL also ends a stopped process.
            a.destroyForcibly();
            b.destroyForcibly();
            s.destroyForcibly();
        }
    }

    @Test
    public void disabledComponentsAreCollectedPerPackage() throws Exception {
        // p.one lists two disabled components; p.two lists only enabled ones.
        String xml = "<packages><package name=\"p.one\"><disabled-components>"
                + "<item name=\"p.one.Receiver\"/><item name=\"p.one.Service\"/></disabled-components></package>"
                + "<package name=\"p.two\"><enabled-components><item name=\"p.two.A\"/></enabled-components></package></packages>";
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        PackageXMLHandler handler = new PackageXMLHandler();
        factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);

        // Map from package to component name to enabled flag; size 1 shows that a package with
        // only enabled components gets no entry.
        Map<String, Map<String, Boolean>> infos = handler.getPkgInfos();
        assertEquals(1, infos.size());
        assertEquals(Boolean.FALSE, infos.get("p.one").get("p.one.Service"));
        assertEquals(2, infos.get("p.one").size());
    }

    /**
     * Writes a minimal apk-shaped zip with a one-byte classes.dex; a null clientXml leaves out
     * assets/client.xml. Closing the stream in try-with-resources writes the zip's central
     * directory, so the file is complete before its path is returned.
     */
    private String zip(String name, String clientXml) throws Exception {
        File file = tmp.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(1);
            if (clientXml != null) {
                out.putNextEntry(new ZipEntry("assets/client.xml"));
                out.write(clientXml.getBytes(StandardCharsets.UTF_8));
            }
        }
        return file.getPath();
    }

    @Test
    public void clientXmlIsReadFromThePluginApk() throws Exception {
        Client client = LoaderUtil.readClientApkInfo(zip("plugin.apk",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><client package=\"com.example.weather\" version=\"3\">"
                        + "<widget type=\"4x1\">天气</widget><widget type=\"4x2\"/></client>"));

        // A parsed client counts as existing; the element name, attributes, children and parent
        // link are then checked.
        assertTrue(LoaderUtil.isClientExist(client));
        assertEquals("client", client.getName());
        assertEquals("com.example.weather", client.getAttribute("package"));
        // The xml has no minVersion, so the two-argument getAttribute falls back to the given "1".
        assertEquals("1", client.getAttribute("minVersion", "1"));
        assertEquals(2, client.getChildren().size());
        Element widget = client.getFirstChild("widget");
        assertEquals("4x1", widget.getAttribute("type"));
        assertEquals("天气", widget.getValue());
        // Each child keeps a link back to its parent element.
        assertEquals(client, widget.getParent());

        // With no xml entry, unbalanced xml (widget never closed) or a missing file, the method
        // returns null instead of throwing.
        assertNull(LoaderUtil.readClientApkInfo(zip("bare.apk", null)));
        assertNull(LoaderUtil.readClientApkInfo(zip("broken.apk", "<client><widget></client>")));
        assertNull(LoaderUtil.readClientApkInfo(new File(tmp.getRoot(), "missing.apk").getPath()));
    }

    /**
     * 360x640 dp at xhdpi, twice the base density, is 720x1280 px; all sizes below are in pixels.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void iconSizesOnANormalScreen() {
        // isUnusual is static and outlives a single test, so it is reset before reading the normal
        // sizes.
        IconAndTextSizeConfig.isUnusual = -1;
        assertEquals(128, IconAndTextSizeConfig.getLargeIconSize(app));
        assertEquals(112, IconAndTextSizeConfig.getMediumIconSize(app));
        assertEquals(96, IconAndTextSizeConfig.getSmallIconSize(app));
        assertEquals(24, IconAndTextSizeConfig.getIconTextSize(app));
        assertEquals(32, IconAndTextSizeConfig.getWidgetTextSize(app));
        // an unusual screen shrinks every size to 90%, truncated
        IconAndTextSizeConfig.isUnusual = 1;
        // 128 * 0.9 = 115.2 becomes 115, and 32 * 0.9 = 28.8 becomes 28.
        assertEquals(115, IconAndTextSizeConfig.getLargeIconSize(app));
        assertEquals(28, IconAndTextSizeConfig.getWidgetTextSize(app));
    }

    /**
     * onCreate builds the note table; onUpgrade adds a tag column whose default records the
     * version reached, so a reopened database shows whether the upgrade ran.
     */
    static class NotesDataBase extends AbstractDataBase {
        NotesDataBase(Context c, int version) {
            super(c, "notes.db", version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE note (id INTEGER PRIMARY KEY, body TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Going from 1 to 2 runs ALTER ... DEFAULT 'v2', and SQLite gives that default to rows
            // that already exist.
            db.execSQL("ALTER TABLE note ADD COLUMN tag TEXT DEFAULT 'v" + newVersion + "'");
        }
    }

    @Test
    public void dataBaseRunsSqlAndReopensAfterClose() {
        NotesDataBase db = new NotesDataBase(app, 1);
        // execSQL reports failure as false, for example an unknown table, rather than throwing.
        assertTrue(db.execSQL("INSERT INTO note (body) VALUES ('first')"));
        assertFalse(db.execSQL("INSERT INTO missing (body) VALUES ('x')"));
        // Querying after close must reopen the database by itself.
        db.close();
        try (Cursor c = db.query("select body from note where id=?", new String[] { "1" })) {
            assertTrue(c.moveToFirst());
            assertEquals("first", c.getString(0));
        }
        db.close();

        // The same file at version 2 makes SQLiteOpenHelper run onUpgrade(1, 2) on open, so the
        // old row reads tag "v2".
        NotesDataBase v2 = new NotesDataBase(app, 2);
        try (Cursor c = v2.query("select body, tag from note")) {
            assertTrue(c.moveToFirst());
            assertEquals("v2", c.getString(1));
        }
        v2.close();
        // Closing leaves the file on disk.
        assertTrue(app.getDatabasePath("notes.db").exists());
    }
}
