/*
 * Tests the contacts tab's 关注 page with an address book served by PhoneContacts, a ContentProvider
 * registered under the contacts authority whose rows putContacts sets before the app reads them.
 * attentionPage starts MainActivity, opens the contacts tab and waits for the AttentionFragment's
 * view, and find locates adapter items by a predicate. One test has a child's admin invite a
 * contact as a relation through ChooseRelationship and RelationshipList; the other has a user
 * follow a contact's child from ContactsBabyList. Both check the backend records through Steps,
 * then the refreshed lists on the same attention page.
 */
package cc.xwg.show.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.xwg.show.R;
import cc.xwg.show.Steps;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.ContactInfo;
import cc.xwg.show.ui.MainActivity;
import cc.xwg.show.ui.fragment.AttentionFragment;
import cc.xwg.show.util.ChildRepository;

@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

    /** The phone's address book: ContactsContract.Contacts rows and their Phone rows, as LocalAddress and ContactsBabyList query them. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates reads what putContacts set; a row's
         * position plus 1 is its contact _ID.
         */
        static String[][] people = {}; // {name, number}

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A contacts query answers every person, with ids from 1; projection, selection and
            // sort are ignored.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                for (int i = 0; i < people.length; i++) c.addRow(new Object[] {i + 1, people[i][0]});
                return c;
            }
            // Any other URI is treated as a phone lookup for one contact.
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Takes the contact id from the digits of the selection: a selection naming contact 3
            // gives 3 and the number of people[2]. The selection must contain that one number and
            // nothing else numeric, and the id must be in range.
            int id = Integer.parseInt(selection.replaceAll("\\D", ""));
            c.addRow(new Object[] {id, people[id - 1][1]});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Replaces the whole address book and creates a provider under ContactsContract.AUTHORITY, so
     * the app's queries to contact URIs reach PhoneContacts.
     */
    static void putContacts(String[]... people) {
        PhoneContacts.people = people;
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(PhoneContacts.class).create(info);
    }

    /** The contacts tab's 关注 page of a freshly started MainActivity. */
    static View attentionPage() {
        // Each call builds a fresh MainActivity, and the returned view belongs to it and updates
        // as that activity's lists reload.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.contacts_layout).performClick();
        Steps.waitFor(() -> attention(main) != null);
        return attention(main).getView();
    }

    /**
     * Gives the pager's second page only once it is an AttentionFragment with a view, and null
     * until then, so waitFor can poll it.
     */
    private static Fragment attention(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.contact_pager);
        Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        return f instanceof AttentionFragment && f.getView() != null ? f : null;
    }

    /**
     * Answers the first position whose item matches, or -1 when none does.
     */
    static int find(ListAdapter adapter, Predicate<Object> which) {
        for (int i = 0; i < adapter.getCount(); i++) if (which.test(adapter.getItem(i))) return i;
        return -1;
    }

    @Test
    public void contactsMarkMembersAndInvitedMotherJoinsTheChild() {
        // The admin, a relative already linked to the child, a registered user with no link, and a
        // number with no account.
        String admin = "13850000001", relative = "13850000002", known = "13850000003", stranger = "13850000004";
        String uuid = Steps.register(admin, "老王");
        int ktid = Steps.addChild(uuid, "豆豆");
        // relationtype 3 makes the relative a member of the child before the contacts screen
        // loads.
        Steps.backend().call("/Login/reg_relation_byagent", "uuid", uuid, "ktid", "" + ktid,
                "mobile", relative, "relationtype", "3");
        Steps.register(known, "王芳");
        // Six contacts, one number written with spaces and one with a country prefix; the checks
        // below expect five rows.
        putContacts(new String[] {"李四", relative}, new String[] {"王芳", "138 5000 0003"}, new String[] {"张三", stranger},
                new String[] {"赵六", "+8613850000005"}, new String[] {"1号楼王姐", "13850000006"}, new String[] {"2号楼李姐", "13850000007"});
        Steps.login(admin);
        Steps.waitFor(() -> ChildRepository.findCurrentChild() != null);

        View attention = attentionPage();
        attention.findViewById(R.id.rl_local_address).performClick();
        LocalAddress contacts = Steps.next((Activity) attention.getContext(), LocalAddress.class);
        ListView list = contacts.findViewById(R.id.lv_local_address);
        // Membership marks arrive after the list first shows, so the wait is for any row with
        // ismember 1.
        Steps.waitFor(() -> find(list.getAdapter(), o -> ((ContactInfo) o).getIsmember() == 1) >= 0);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("1号楼王姐", ((ContactInfo) list.getAdapter().getItem(3)).getName()); // names not starting with a letter
        assertEquals("2号楼李姐", ((ContactInfo) list.getAdapter().getItem(4)).getName()); // come last, in order
        int member = find(list.getAdapter(), o -> relative.equals(((ContactInfo) o).getMobile()));
        int wang = find(list.getAdapter(), o -> known.equals(((ContactInfo) o).getMobile()));
        int zhang = find(list.getAdapter(), o -> stranger.equals(((ContactInfo) o).getMobile()));
        // A member's row shows tv_hasInvite, while a registered non-member and a number with no
        // account both show tv_invite.
        assertEquals(View.VISIBLE, list.getAdapter().getView(member, null, list).findViewById(R.id.tv_hasInvite).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(wang, null, list).findViewById(R.id.tv_invite).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(zhang, null, list).findViewById(R.id.tv_invite).getVisibility());

        // Clicking the invite button of a freshly bound row opens ChooseRelationship for that
        // contact.
        list.getAdapter().getView(wang, null, list).findViewById(R.id.tv_invite).performClick();
        ChooseRelationship choose = Steps.next(contacts, ChooseRelationship.class);
        // Confirming is disabled until a relationship is chosen.
        assertFalse(choose.findViewById(R.id.right_mark).isEnabled());
        choose.findViewById(R.id.tv_choose_relationship).performClick();
        // The relationship list is started for a result; Robolectric does not run it, so the test
        // builds it from that intent and passes the result back itself.
        Intent forResult = shadowOf(choose).getNextStartedActivityForResult().intent;
        RelationshipList relations = Robolectric.buildActivity(RelationshipList.class, forResult).setup().get();
        ListView relationList = relations.findViewById(R.id.lv_relationshiplist);
        // Position 1 is expected to be 妈妈, which is returned under key_relationship when the list
        // is left by its back button.
        relationList.performItemClick(null, 1, 0);
        relations.findViewById(R.id.layout_back).performClick();
        assertEquals("妈妈", shadowOf(relations).getResultIntent().getStringExtra("key_relationship"));
        // Delivering the result enables right_mark, whose click sends the invitation and finishes
        // the screen.
        shadowOf(choose).receiveResult(forResult, Activity.RESULT_OK, shadowOf(relations).getResultIntent());
        choose.findViewById(R.id.right_mark).performClick();
        Steps.waitFor(choose::isFinishing);

        // The backend stores the relation under the invited user's ccid, with 妈妈 recorded as 2.
        String ccid = Steps.backend().user(known).ccid();
        assertEquals(Integer.valueOf(2), Steps.backend().child(ktid).relations().get(ccid));
        ListView focusMe = attention.findViewById(R.id.lv_focus_me);
        // The attention page opened earlier refreshes: the invited user joins lv_focus_me, that
        // section becomes visible, and the contact's row becomes a member.
        Steps.waitFor(() -> find(focusMe.getAdapter(), o -> ccid.equals(((ContactInfo) o).getCcid())) >= 0);
        assertEquals(View.VISIBLE, attention.findViewById(R.id.ll_focus_me).getVisibility());
        Steps.waitFor(() -> ((ContactInfo) list.getAdapter().getItem(wang)).getIsmember() == 1);
    }

    @Test
    public void childrenOfContactsAreListedAndOneIsFollowed() {
        String me = "13850000011", friend = "13850000012", stranger = "13850000013";
        // A friend with one child, then the user and another account whose two children the user
        // follows before logging in.
        int ktid = Steps.addChild(Steps.register(friend, "陈明"), "小米");
        String meUuid = Steps.register(me, "刘洋"), other = Steps.register("13850000014", "吴九");
        for (String kid : new String[] {"1号宝宝", "2号宝宝"}) // already followed
            Steps.backend().call("/User/set_baby_follow", "uuid", meUuid, "ktid", "" + Steps.addChild(other, kid));
        // Only the friend has an account with a child, so only the friend should appear in the
        // baby list.
        putContacts(new String[] {"陈明", friend}, new String[] {"周七", stranger});
        Steps.login(me);

        View attention = attentionPage();
        attention.findViewById(R.id.rl_local_address).performClick(); // only a child's admin invites
        // This user has no child of their own, so the click shows this toast instead of opening
        // LocalAddress.
        assertEquals("不是孩子的创建者无法进行邀请", ShadowToast.getTextOfLatestToast());
        attention.findViewById(R.id.rl_address_child).performClick();
        ContactsBabyList babies = Steps.next((Activity) attention.getContext(), ContactsBabyList.class);
        ListView list = babies.findViewById(R.id.listview);
        Steps.waitFor(() -> list.getAdapter().getCount() > 0);
        // One row: the friend is the only contact with children.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("陈明", ((TextView) row.findViewById(R.id.tv_Name_contactsbabylist)).getText().toString());
        // Each contact row nests its own ListView of that contact's children.
        ListView kids = row.findViewById(R.id.mylv);
        View kid = kids.getAdapter().getView(0, null, kids);
        assertEquals("小米", ((TextView) kid.findViewById(R.id.tv_name)).getText().toString());

        // Following from the nested row calls the backend, after which the attention page reloads
        // its followed list.
        kid.findViewById(R.id.tv_focus).performClick();
        Steps.waitFor(() -> Steps.backend().user(me).follows().contains(ktid));
        ListView myFocus = attention.findViewById(R.id.lv_myfocus);
        Steps.waitFor(() -> find(myFocus.getAdapter(), o -> ((Child) o).getKtid() == ktid) >= 0);
        // The two children followed earlier sit at positions 1 and 2, in the order they were
        // followed.
        assertEquals("1号宝宝", ((Child) myFocus.getAdapter().getItem(1)).getName());
        assertEquals("2号宝宝", ((Child) myFocus.getAdapter().getItem(2)).getName());
        // Rebinding the contact row marks the kid as followed with tv_hasFocus.
        ListView kidsNow = list.getAdapter().getView(0, null, list).findViewById(R.id.mylv);
        assertEquals(View.VISIBLE, kidsNow.getAdapter().getView(0, null, kidsNow).findViewById(R.id.tv_hasFocus).getVisibility());
    }
}
