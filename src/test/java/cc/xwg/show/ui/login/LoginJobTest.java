package cc.xwg.show.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.xwg.show.Steps;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void knownNumberLogsIn() {
        Steps.register("13800000001", "Mom");
        UserInfo user = Steps.login("13800000001");
        assertEquals("Mom", user.getName());
        assertEquals(Steps.backend().user("13800000001").ccid(), user.getCcid());
        assertTrue(AppUtils.isLoggedIn(org.robolectric.RuntimeEnvironment.getApplication()));
    }
}
