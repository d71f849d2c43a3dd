/*
 * Tests the model layer without screens: how JsonResponse reads success, code, message and data
 * from a reply, how request parameters are signed, and how the city table is written and queried.
 * Each case builds its own input directly and checks the returned values.
 */
package com.dordatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordatra.android.model.db.DBCityManager;
import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.model.entity.LotteryOptionEntity;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.view.MyApplication;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Application that the city database manager is built from.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelLayerTest {

    @Test
    public void onlyCodeZeroIsSuccess() {
        // The code counts as success when it is the string "0" or the number 0.
        assertTrue(new JsonResponse("{\"code\":\"0\",\"msg\":\"ok\"}").isSuccess());
        assertTrue(new JsonResponse("{\"code\":0}").isSuccess());
        JsonResponse refused = new JsonResponse("{\"code\":\"1001\",\"msg\":\"请登录\"}");
        assertFalse(refused.isSuccess());
        assertEquals("1001", refused.getCode());
        assertEquals("请登录", refused.getMsg());
        // A reply with no code is not a success.
        assertFalse(new JsonResponse("{\"msg\":\"no code\"}").isSuccess());
    }

    @Test
    public void replyThatIsNotJsonGivesDefaults() {
        // A reply that is not JSON gives empty code and message, null data, 0 for an int and null
        // for a list, instead of throwing.
        JsonResponse response = new JsonResponse("<html>502</html>");
        assertFalse(response.isSuccess());
        assertEquals("", response.getCode());
        assertEquals("", response.getMsg());
        assertNull(response.getData());
        assertEquals(0, response.getDataInt("count"));
        assertNull(response.getDataList("list", new LotteryOptionEntity()));
    }

    @Test
    public void dataListFillsFreshObjectPerElement() {
        // Each array element is read into its own object built from the template, so the two
        // entries are different instances.
        JsonResponse response = new JsonResponse("{\"code\":\"0\",\"data\":{\"list\":["
                + "{\"optionName\":\"一等奖\",\"rewardInfo\":\"100\"},{\"optionName\":\"二等奖\",\"rewardInfo\":\"10\"}],"
                + "\"empty\":[]}}");
        List<LotteryOptionEntity> list = response.getDataList("list", new LotteryOptionEntity());
        assertEquals(2, list.size());
        assertNotSame(list.get(0), list.get(1));
        assertEquals("一等奖", list.get(0).getOptionName());
        assertEquals("10", list.get(1).getRewardInfo());
        // An empty array gives null, not an empty list.
        assertNull(response.getDataList("empty", new LotteryOptionEntity()));
    }

    @Test
    public void signSortsKeysSkipsNullsExpandsArraysAndAppendsSecret() {
        // The TreeMap orders keys as b, content, loginToken, userId. The null loginToken is
        // skipped, the empty content stays as "content=", and the pairs are joined by "&" with the
        // secret appended after a final "&" before hashing.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", "7");
        params.put("loginToken", null);
        params.put("content", "");
        params.put("b", "2");
        assertEquals(CommonUtils.md5Hex("b=2&content=&userId=7&stand-in-secret"), CommonUtils.signParams(params));

        // Each array element becomes its own "key[]=value" pair in element order, int arrays
        // included; "ids" sorts before "itemIds".
        TreeMap<String, Object> withArrays = new TreeMap<>();
        withArrays.put("itemIds", new String[]{"3", "5"});
        withArrays.put("ids", new int[]{9});
        withArrays.put("type", "1");
        assertEquals(CommonUtils.md5Hex("ids[]=9&itemIds[]=3&itemIds[]=5&type=1&stand-in-secret"),
                CommonUtils.signParamsWithArrays(withArrays));
    }

    @Test
    public void cityTableIsWrittenAndReadBack() throws Exception {
        // The database session is static, so it outlives one test's Application: a fresh one, as
        // a new process would open.
        Field session = MyApplication.class.getDeclaredField("daoSession");
        // Setting the static field to null through reflection makes the manager open a new session
        // on this test's Application.
        session.setAccessible(true);
        session.set(null, null);
        DBCityManager manager = new DBCityManager((MyApplication) RuntimeEnvironment.getApplication());
        // The fresh table starts empty, so hasCityData proves the insert that follows.
        assertFalse(manager.hasCityData());
        CityInfoEntity city = new CityInfoEntity();
        city.setCityCode("4401");
        city.setCityName("广州市");
        city.setpCityCode("44");
        city.setCityType("1");
        assertTrue(manager.insertCitys(city));
        assertTrue(manager.hasCityData());
        assertEquals("广州市", manager.selectCityByCode("4401").getCityName());
        // Lookup by a name fragment finds "广州市" from "广州"; lookup by parent code "44" finds only
        // the one inserted city.
        assertEquals("4401", manager.selectLikeName("广州").get(0).getCityCode());
        assertEquals(1, manager.selectCityByPCode("44").size());
    }
}
