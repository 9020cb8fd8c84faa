package com.elviro.annetconsultation.start;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.util.BeanJsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Hospital data through jni.DcmtkJni's shadow to the stand-in, signed in and with the
 * doctor's hospital bound, called as the screens call ConsultationRemoteApi.
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalDataTest extends AppTest {

    private NewHospitalBean hospital;

    @Before
    public void signIn() {
        Session.signIn();
        hospital = com.elviro.annetconsultation.patients.Clinic.bind(Session.main(), "第一人民医院");
    }

    private static Object call(java.util.function.Consumer<ResultCallback> request) {
        Object[] out = new Object[1];
        request.accept(new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                out[0] = obj;
            }

            @Override
            public void onResult(String message) {
                out[0] = message;
            }
        });
        Waits.until(() -> out[0] != null);
        return out[0];
    }

    /** The patient list: the department's in-patients, as the patient list asks for them. */
    @Test
    public void patientList() {
        Object result = call(cb -> new ConsultationRemoteApi().getPatientList("H001", "D01", hospital, false, cb));
        List<PatientBean> patients = (List<PatientBean>) result;
        assertEquals(2, patients.size());
        assertEquals("王建国", patients.get(0).getPatientName());
        assertEquals("ZY2024001", patients.get(0).getPatientSno());
        assertEquals("12", patients.get(0).getBedNo());
    }

    /** The list's input checks answer the caller's message without a call. */
    @Test
    public void patientListRefusesMissingInput() {
        assertEquals("deptCode 入参为空！", call(cb -> new ConsultationRemoteApi().getPatientList("H001", "", hospital, false, cb)));
        assertEquals("hospital 入参为空！", call(cb -> new ConsultationRemoteApi().getPatientList("H001", "D01", null, false, cb)));
    }

    /** An order saved for the focus patient is read back, with the arguments ConfirmAdvicePresenterImpl passes. */
    @Test
    public void orderRoundTrip() {
        String hospitalCode = "H001,ZY2024002";
        AdviceModelBean order = new AdviceModelBean();
        order.setDrugName("阿托伐他汀钙片 20mg");
        order.setOrderFrequence("qd");
        order.setUsage("口服");
        // the screen shows the patient's orders first (loadAdvices), then saves the new ones
        int before = ((List<AdviceModelBean>) call(cb -> new ConsultationRemoteApi().getOrders("1", hospitalCode, cb))).size();
        Object saved = call(cb -> new ConsultationRemoteApi().saveOrders("1", hospitalCode,
                BeanJsonParser.toJsonString((Object) Collections.singletonList(order)), cb));
        assertEquals(0, saved);
        List<AdviceModelBean> orders = (List<AdviceModelBean>) call(cb -> new ConsultationRemoteApi().getOrders("1", hospitalCode, cb));
        assertEquals(before + 1, orders.size());
        assertEquals("阿托伐他汀钙片 20mg", orders.get(before).getDrugName());
        assertTrue(orders.get(before).getOrderId().length() > 0);
    }
}
