package cc.xwg.show.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import cc.xwg.show.bean.Child;

@RunWith(RobolectricTestRunner.class)
public class ChildRepositoryTest {

    private static Child child(int ktid, String name) {
        Child child = new Child();
        child.setKtid(ktid);
        child.setName(name);
        child.setType(1);
        child.save();
        return child;
    }

    @Test
    public void currentChildIsReadBackFromTheDatabase() {
        child(7, "Bao");
        Child second = child(8, "Bei");
        assertEquals(7, ChildRepository.findCurrentChild().getKtid());

        ChildRepository.setCurrentChild(second);
        ChildRepository.setCurrentChild(ChildRepository.findChildByKtid(8));

        Child current = DataSupport.where("iscurrent=?", "1").find(Child.class).get(0);
        assertEquals(8, current.getKtid());
        assertEquals("Bei", current.getName());
        assertEquals(2, ChildRepository.findChildByKtid(7).getIscurrent());
        assertEquals(8, ChildRepository.findCurrentChild().getKtid());
    }
}
