package com.elviro.annetconsultation.start;

import android.os.Looper;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.session.XmlRequests;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.XmlBeanParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The foundation's clients against the stand-in server on loopback: a JSON request
 * through NetworkClient, a SOAP request through RequestTask/ServiceRequest, a CDS XML request through
 * XmlRequests read by XmlBeanParser; and a DAO round trip in the app's database.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest extends AppTest {

    /** JSON: NetworkClient posts a map, the stand-in answers the ResponseMessage envelope. */
    @Test
    public void jsonRequestThroughNetworkClient() {
        JSONObject[] reply = new JSONObject[1];
        Map<String, String> params = new HashMap<>();
        params.put("key", "13800000002");
        NetworkClient.getInstance().postMap("https://app.example/v3/users/searchUser", r -> reply[0] = r,
                e -> reply[0] = new JSONObject(), params, false);
        assertTrue(Waits.until(() -> reply[0] != null));
        assertEquals("OK", reply[0].optString("code"));
        assertEquals("u1002", reply[0].optJSONObject("data").optString("userId"));
    }

    /** SOAP: RequestTask 10110 (selectAllDataAccount) and the hospital list it parses. */
    @Test
    public void soapRequestThroughRequestTask() {
        String[] reply = new String[1];
        new RequestTask<Object>() {
            @Override
            protected void onPostExecute(String s) {
                reply[0] = s;
            }
        }.executeProxy(10110, new String[]{"userId"}, new String[]{"u1001"});
        assertTrue(Waits.until(() -> reply[0] != null));
        RequestNetDataBean bean = BeanJsonParser.parseRequestNetDataBean(reply[0]);
        assertTrue(bean.checkRequestSucces());
        List<NewHospitalBean> hospitals = BeanJsonParser.parseHospitalList(bean.getData());
        assertEquals(1, hospitals.size());
        assertEquals("H001", hospitals.get(0).getOrgCode());
        assertEquals("zhangwei", hospitals.get(0).getUserDataAccount().getDataAccount());
    }

    /** CDS: the department dictionary posted as XML to /cds, read by XmlBeanParser. */
    @Test
    public void cdsRequestThroughXmlRequests() {
        String[] reply = new String[1];
        XmlRequests.query("PROC_GET_COM_DEPARTMENT", (ok, result) -> reply[0] = ok ? result : "failed");
        assertTrue(Waits.until(() -> reply[0] != null));
        List<DepartmentInfo> departments = XmlBeanParser.parseDepartments(reply[0]);
        assertEquals(2, departments.size());
        assertEquals("D01", departments.get(0).getDeptCode());
        assertEquals("普外科", departments.get(1).getDeptName());

        String[] pharmacy = new String[1];
        XmlRequests.query("PROC_GET_PHARMACY", (ok, result) -> pharmacy[0] = result);
        assertTrue(Waits.until(() -> pharmacy[0] != null));
        List<CodeName> names = XmlBeanParser.parseCodeNames(pharmacy[0]);
        assertEquals(2, names.size());
        assertEquals("ZY", names.get(1).getCode());
        assertEquals("中药房", names.get(1).getName());
    }

    /** A name XmlRequests doesn't know sends nothing; an unparsable reply parses to no rows. */
    @Test
    public void unknownProcedureAndBadReply() {
        boolean[] called = new boolean[1];
        XmlRequests.query("PROC_NOT_THERE", (ok, result) -> called[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(called[0]);
        assertTrue(XmlBeanParser.parseDepartments("<root><record><DEPTCODE>D9").isEmpty());
    }

    /** DAO: a user saved in the database is read back by id, and gone after delete. */
    @Test
    public void userDaoRoundTrip() {
        UserBaseInfoDao dao = DataManager.getInstance().getUserInfoDao();
        UserBaseInfoBean user = new UserBaseInfoBean();
        user.setUserId("u9001");
        user.setName("测试医生");
        user.setPhone("13900009001");
        dao.saveUser(user);
        UserBaseInfoBean read = dao.getUser("u9001");
        assertEquals("测试医生", read.getName());
        assertEquals("13900009001", read.getPhone());
        assertFalse("still there after delete", dao.deleteUser("u9001"));
        assertEquals("", dao.getUser("u9001").getUserId());
    }
}
