/*
 * Calls each shop network API (ThemeNetOptApi, ThemeShopNetApi, ProtocolController) against
 * StubServer and checks the parsed results: item ids in order, paging totals, image URLs and
 * status flags. setUp starts the server and initialises Global with the application before every
 * test. Expected values come from the server's data; for example, the downloaded cover must match
 * the length of the file under stubs/data/shop/img. In the failure paths, an injected error or a
 * stopped server must turn into results flagged as network problems with empty lists or zero
 * totals, never exceptions.
 */
package com.nd.hilauncherdev.shop.api6.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.HotItem;
import com.nd.hilauncherdev.shop.api6.model.ModuleItem;
import com.nd.hilauncherdev.shop.api6.model.ResUpdateItem;
import com.nd.hilauncherdev.shop.api6.model.TagItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeCataItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeComment;
import com.nd.hilauncherdev.shop.api6.model.ThemeDailyItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeDetail;
import com.nd.hilauncherdev.shop.api6.model.ThemeItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeTagItem;
import com.nd.hilauncherdev.shop.api6.model.TypeItem;
import com.nd.hilauncherdev.shop.shop3.v1class.ProtocolController;
import com.nd.hilauncherdev.shop.shop3.v1class.ThemeResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.AnalyticsHandlers;
import stubserver.StubServer;

/** Each call the shop screens make, through ThemeNetOptApi / ThemeShopNetApi / ProtocolController, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopNetworkTest {

    /**
     * The event-plan address; tests call it bare or with "&iv=4" appended.
     */
    private static final String EVENT_PLAN = "http://market.themeshop.example/eventplan.ashx?planid=1";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Global.initThemeShopApp(app, null);
    }

    /**
     * Keeps server order, so comparing lists also checks the order of the items.
     */
    private static List<String> ids(List<? extends ThemeItem> items) {
        List<String> ids = new ArrayList<>();
        for (ThemeItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void themeActionCallsOfTheListsSearchTabAndCover() {
        // A page-0 topic request that must return six tags.
        ServerResult<ThemeTagItem> topics = ThemeNetOptApi.getThemeCollection_4004(app, 0, "50000120");
        assertTrue(topics.getCsResult().isRequestOK());
        assertEquals(6, topics.itemList.size());
        assertEquals("Sea", topics.itemList.get(0).tagName);

        ServerResult<ThemeItem> byTag = ThemeNetOptApi.getThemeByTagId_4005(app, 21, 1, 3);
        // Four records at a page size of 3: page 1 holds the first three, and page 2 holds the 4 -
        // 3 = 1 left.
        assertEquals(List.of("1005", "1004", "1012"), ids(byTag.itemList));
        assertEquals(4, byTag.getPageInfo().totalRecordNums);
        // The large poster URL comes back absolute and the price as the string "0".
        assertEquals("http://static.themeshop.example/img/1005_icon.png", byTag.itemList.get(0).getLargePostersUrl());
        assertEquals("0", byTag.itemList.get(0).getPrice());
        assertEquals(List.of("1017"), ids(ThemeNetOptApi.getThemeByTagId_4005(app, 21, 2, 3).itemList));

        ServerResult<String> keys = ThemeNetOptApi.getSearchKey_4025(app, 2, 1, 27);
        assertEquals(8, keys.itemList.size());
        assertEquals("Star Trail", keys.itemList.get(0));

        ServerResult<HotItem> posters = ThemeNetOptApi.getHotImage_4026(app, 1, 24);
        assertEquals(4, posters.getPageInfo().totalRecordNums);
        assertEquals("http://static.themeshop.example/img/hot_2.png", posters.itemList.get(1).imgUrl);

        String cover = ThemeNetOptApi.getCoverUrl_2(app).detailItem;
        assertEquals("http://static.themeshop.example/img/cover.png", cover);
        // url2path maps the URL to a local path in the picture cache; downloadImageByURL writes
        // the file there and returns true.
        String path = Global.url2path(cover, Global.CACHES_CATEGORY_PIC);
        assertTrue(Global.downloadImageByURL(cover, path));
        assertEquals(new File("stubs/data/shop/img/cover.png").length(), new File(path).length());
    }

    @Test
    public void themeactionCallsOfRankingSearchDetailCategoriesAndDaily() {
        ThemeResult ranking = ProtocolController.getRankingThemeItemList(2, 20);
        assertTrue(ranking.getCsResult().isRequestOK());
        // 18 records in total: argument 1 returns 10 of them and argument 2 the remaining 8.
        assertEquals(18, ranking.getPageInfo().totalRecordNums);
        assertEquals(8, ranking.getListTheme().size());
        assertEquals(10, ProtocolController.getRankingThemeItemList(1, 20).getListTheme().size());
        assertEquals("1005", ProtocolController.getRankingThemeItemList(1, 20).getListTheme().get(0).getId());

        ServerResult<ThemeItem> found = ThemeNetOptApi.getThemeBySearch_2002(app, "sea", 1, 10);
        assertEquals(List.of("1001", "1009", "1017"), ids(found.itemList));
        // A search with no matches still succeeds, with total 0 and an empty list.
        ServerResult<ThemeItem> none = ThemeNetOptApi.getThemeBySearch_2002(app, "zzz", 1, 10);
        assertTrue(none.getCsResult().isRequestOK());
        assertEquals(0, none.getPageInfo().totalRecordNums);
        assertTrue(none.itemList.isEmpty());

        ThemeDetail detail = ThemeNetOptApi.getMoboThemeDetail_2005(app, "1004").detailItem;
        assertEquals("Ana", detail.getAuthor());
        // The size is kept as a string of bytes.
        assertEquals("1887436", detail.getSize());
        assertEquals(2, detail.getPreviewList().size());
        assertEquals("http://static.themeshop.example/img/1004_1.png", detail.getPreviewurl());
        // Spaces in image URLs are escaped as %20.
        assertEquals("http://h/img/a%20b.png", ThemeNetOptApi.encodeImageUrl("http://h/img/a b.png"));
        // An unknown theme id comes back as a failed request.
        assertFalse(ThemeNetOptApi.getMoboThemeDetail_2005(app, "9999").getCsResult().isRequestOK());

        ServerResult<ThemeCataItem> cats = ThemeNetOptApi.getThemeCataNew_2011(app);
        assertEquals(3, cats.itemList.size());
        assertEquals(2, cats.itemList.get(0).catList.size());
        ServerResult<TagItem> tags = ThemeNetOptApi.getTagList_2012(app, -1);
        assertEquals(8, tags.itemList.size());
        // Tag entries reference categories by the same id that the category list uses.
        assertEquals(cats.itemList.get(0).catId, tags.itemList.get(0).cataId);

        ServerResult<ThemeItem> comma = ProtocolController.getCatagoryThemeList("11,21", 1, 20);
        assertTrue(comma.getCsResult().isRequestOK());
        assertEquals(List.of("1005", "1004", "1012", "1001", "1009", "1017"), ids(comma.itemList));
        // Comma and pipe separators give the same list.
        assertEquals(ids(comma.itemList), ids(ProtocolController.getCatagoryThemeList("11|21", 1, 20).itemList));

        List<String> related = ids(ThemeNetOptApi.getSameLike_2021(app, "1013").itemList);
        assertEquals(List.of("1005", "1008", "1004", "1001", "1003", "1016"), related);

        // The string overload asks for one day; the other takes a start time in milliseconds plus
        // page and size.
        ThemeDailyItem day = ThemeNetOptApi.getThemeDailyRecomment_2010(app, "2016-05-01").itemList.get(0);
        assertEquals("2016-05-01", day.day);
        assertEquals(List.of("1001", "1002", "1004", "1011", "1018"), ids(day.themes));
        long start = com.nd.hilauncherdev.kitset.util.DateUtil.strToDateShort("2016-05-01").getTime();
        // Page 2 at size 2 holds the third and fourth days counting back from the start, so each
        // entry is one day earlier than the one before it.
        ServerResult<ThemeDailyItem> page2 = ThemeNetOptApi.getThemeDailyRecomment_2010(app, start, 2, 2);
        assertEquals("2016-04-29", page2.itemList.get(0).day);
        assertEquals("2016-04-28", page2.itemList.get(1).day);
        // Page 3 is beyond the data, so its list is empty.
        assertTrue(ThemeNetOptApi.getThemeDailyRecomment_2010(app, start, 3, 2).itemList.isEmpty());
    }

    @Test
    public void commentsAndEventPlanList() {
        // 12 comments in total, so a page of 5 is full.
        ThemeShopNetServerResult<ThemeComment> comments = ThemeShopNetApi.getThemeCommentList("1001", 5, 1);
        assertEquals(12, comments.getPageInfo().totalRecordNums);
        assertEquals(5, comments.getItemList().size());
        assertEquals("2016-05-06 11:44:00", comments.getItemList().get(0).getPublishDate());
        // A theme without comments gives an empty list.
        assertTrue(ThemeShopNetApi.getThemeCommentList("1002", 5, 1).getItemList().isEmpty());

        ThemeResult plan = ThemeShopNetApi.getTagThemeItemListForUser(EVENT_PLAN + "&iv=4", 1, 3);
        assertTrue(plan.getCsResult().isRequestOK());
        assertEquals(4, plan.getPageInfo().totalRecordNums);
        assertEquals(List.of("1005", "1001", "1012"), ids(plan.getListTheme()));
        assertEquals("http://static.themeshop.example/img/1005_icon.png", plan.getListTheme().get(0).getLargePostersUrl());
    }

    @Test
    public void stringPostSendsItsBodyAsUtf8() {
        String json = "{\"Key\":\"\u6d77\"}";
        // The posted body must arrive unchanged, so the non-ASCII character shows it was sent as
        // UTF-8.
        new ThemeHttpCommon("http://stat.analytics.example/9analytics/post").getResponseAsStringPost(null, json);
        assertEquals(json, AnalyticsHandlers.received("/9analytics/post").get(0).body);
    }

    @Test
    public void serverErrorAndServerDownReadAsNetworkProblem() {
        // Makes only the next shop call fail; the result is flagged as a network problem and
        // carries no detail item.
        StubServer.failNextShopCall();
        ServerDetailResult<Boolean> stored = ThemeNetOptApi.getThemeAddStore_4014(app, "1001", "Ana");
        assertTrue(stored.getCsResult().isbNetworkProblem());
        assertNull(stored.detailItem);

        // With the server stopped, every API reports failure; the comment list still returns page
        // info, with total 0.
        StubServer.stop();
        ServerResult<ThemeItem> list = ThemeNetOptApi.getThemeByTagId_4005(app, 21, 1, 10);
        assertFalse(list.getCsResult().isRequestOK());
        assertTrue(list.getCsResult().isbNetworkProblem());
        assertTrue(list.itemList.isEmpty());
        assertFalse(ProtocolController.getCatagoryThemeList("11", 1, 10).getCsResult().isRequestOK());
        assertTrue(ProtocolController.getRankingThemeItemList(1, 10).isbNetworkProblem());
        assertTrue(ThemeShopNetApi.getTagThemeItemListForUser(EVENT_PLAN, 1, 10).isbNetworkProblem());
        assertEquals(0, ThemeShopNetApi.getThemeCommentList("1001", 5, 1).getPageInfo().totalRecordNums);
    }

    @Test
    public void batchUpdateCheckSendsOneEntryPerResource() {
        ArrayList<ResUpdateItem> owned = new ArrayList<>();
        // Two owned resources at versions "0" and "1"; only 1001 comes back, so resources already
        // up to date are left out.
        for (String[] res : new String[][] { { "1001", "0" }, { "1002", "1" } }) {
            ResUpdateItem item = new ResUpdateItem();
            item.identifier = res[0];
            item.resType = 21;
            item.newVersion = res[1];
            owned.add(item);
        }
        ServerResult<ResUpdateItem> updates = ThemeNetOptApi.getResUpdate_4028_All(app, owned);
        assertTrue(updates.getCsResult().isRequestOK());
        assertEquals(1, updates.itemList.size());
        assertEquals("1001", updates.itemList.get(0).identifier);
        assertEquals("1", updates.itemList.get(0).newVersion);
        // The update entry carries the new version and an absolute download URL.
        assertEquals("http://static.themeshop.example/files/1001.apt", updates.itemList.get(0).downloadUrl);
    }

    @Test
    public void typeItemWithItsModulesSerializes() throws Exception {
        // Round-trips a TypeItem with one ModuleItem through Java serialization; both classes must
        // be Serializable, or writeObject throws NotSerializableException.
        TypeItem type = new TypeItem();
        type.typeId = 21;
        ModuleItem module = new ModuleItem();
        module.moduleId = 7;
        module.moduleName = "Clock";
        type.moduleList.add(module);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(type);
        }
        TypeItem read = (TypeItem) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Clock", read.moduleList.get(0).moduleName);
    }
}
