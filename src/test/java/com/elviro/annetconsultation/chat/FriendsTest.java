package com.elviro.annetconsultation.chat;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.Waits;
import com.elviro.annetconsultation.activity.AddFriendActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.NewFriendActivity;
import com.elviro.annetconsultation.activity.TestFriendActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.patients.Clinic;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends: find a user, send a request, accept it, open the friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @After
    public void requestsDone() {
        Waits.requestsDone();
    }

    static List<String> friendsOfSignedIn() {
        List<String> out = new ArrayList<>();
        boolean[] done = {false};
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            public void onError(int code, String desc) { done[0] = true; }
            public void onSuccess(List<TIMUserProfile> list) {
                for (TIMUserProfile p : list) out.add(p.getIdentifier());
                done[0] = true;
            }
        });
        Waits.until(() -> done[0]);
        return out;
    }

    /** The row the list lays out that shows text, once it shows. */
    static android.view.View row(android.view.ViewGroup list, String text) {
        android.view.View[] found = {null};
        assertTrue(text, Waits.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (com.elviro.annetconsultation.consult.ListsTest.shows(list.getChildAt(i), text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** The main screen on its Messages tab. */
    static com.elviro.annetconsultation.activity.main.MainActivity messagesTab() {
        com.elviro.annetconsultation.activity.main.MainActivity main = SignIn.main().get();
        Waits.tapTab(main.findViewById(R.id.main_tablayout), 1);
        return main;
    }

    /** Taps the view with id on screen and builds the screen it starts. */
    static <T extends android.app.Activity> T next(android.app.Activity screen, int id, Class<T> type) {
        Waits.tap(screen.findViewById(id));
        return com.elviro.annetconsultation.media.Media.next(type);
    }

    /** The Messages tab's 通讯录 opens the address book. */
    static com.elviro.annetconsultation.activity.addressbook.AddressBookActivity addressBook() {
        return next(messagesTab(), R.id.messages_tv_contacts, com.elviro.annetconsultation.activity.addressbook.AddressBookActivity.class);
    }

    /** The address book's friend row that shows text opens the screen it starts. */
    static <T extends android.app.Activity> T fromBookRow(android.app.Activity book, String text, Class<T> type) {
        Waits.tap(row(book.findViewById(R.id.edlv), text).findViewById(R.id.ll_net_friend_item));
        assertTrue(Waits.until(() -> shadowOf(book).peekNextStartedActivity() != null));
        return Robolectric.buildActivity(type, shadowOf(book).getNextStartedActivity()).setup().get();
    }

    /** 张伟 finds 李娜 by phone and opens the friend request to her from her page. */
    static TestFriendActivity requestToLi() {
        SignIn.as(SignIn.ZHANG);
        AddFriendActivity add = next(messagesTab(), R.id.messages_tv_add_friend, AddFriendActivity.class);
        ((EditText) add.findViewById(R.id.et_phone)).setText(SignIn.LI);
        Waits.tap(add.findViewById(R.id.rl_result));
        assertTrue(Waits.until(() -> shadowOf(add).peekNextStartedActivity() != null));
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        Waits.tap(detail.findViewById(R.id.btn_add_to_address_book));
        return Robolectric.buildActivity(TestFriendActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** 张伟 finds 李娜 by phone and asks to be friends, 李娜 accepts on the new-friend screen; ends signed in as 李娜. */
    static void befriend() {
        Waits.tap(requestToLi().findViewById(R.id.tv_basehead_right_text));
        SignIn.as(SignIn.LI);
        NewFriendActivity newFriends = fromBookRow(addressBook(), "新的朋友", NewFriendActivity.class);
        ListView list = newFriends.findViewById(R.id.lv_new_friend);
        assertTrue(Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertTrue(Waits.until(() -> list.getChildCount() == 1));
        Waits.tap(list.getChildAt(0).findViewById(R.id.tv_receive_state));
        assertTrue(Waits.until(() -> friendsOfSignedIn().contains("u1001")));
    }

    /** A verification message with no 我是 and name is refused with the app's message; no request goes out, the screen stays. */
    @Test
    public void requestWithoutNameRefused() {
        TestFriendActivity request = requestToLi();
        ((EditText) request.findViewById(R.id.et_test_message)).setText("你好");
        Waits.tap(request.findViewById(R.id.tv_basehead_right_text));
        Waits.requestsDone();
        assertEquals("请输入验证信息", SignIn.toast());
        assertTrue(!request.isFinishing());
    }

    /** A request sent, then accepted, then the friend opened. */
    @Test
    public void requestSentAcceptedAndFriendOpened() {
        SignIn.as(SignIn.ZHANG);
        com.elviro.annetconsultation.database.DataManager.getInstance().getUserInfoDao().deleteUser("u1002");
        AddFriendActivity add = next(messagesTab(), R.id.messages_tv_add_friend, AddFriendActivity.class);
        ((EditText) add.findViewById(R.id.et_phone)).setText(SignIn.LI);
        Waits.tap(add.findViewById(R.id.rl_result));
        assertTrue(Waits.until(() -> shadowOf(add).peekNextStartedActivity() != null));
        Intent detailIntent = shadowOf(add).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, detailIntent).setup().get();
        assertEquals("李娜", ((TextView) detail.findViewById(R.id.tv_user_name)).getText().toString());
        Button addButton = detail.findViewById(R.id.btn_add_to_address_book);
        assertEquals("添加到通讯录", addButton.getText().toString());
        Waits.tap(addButton);
        Intent testIntent = shadowOf(detail).getNextStartedActivity();
        TestFriendActivity request = Robolectric.buildActivity(TestFriendActivity.class, testIntent).setup().get();
        ((EditText) request.findViewById(R.id.et_test_message)).setText("我是张伟");
        Waits.tap(request.findViewById(R.id.tv_basehead_right_text));

        SignIn.as(SignIn.LI);
        NewFriendActivity newFriends = fromBookRow(addressBook(), "新的朋友", NewFriendActivity.class);
        ListView list = newFriends.findViewById(R.id.lv_new_friend);
        assertTrue(Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertTrue(Waits.until(() -> list.getChildCount() == 1));
        TextView state = list.getChildAt(0).findViewById(R.id.tv_receive_state);
        assertEquals("接受", state.getText().toString());
        Waits.tap(state);
        assertTrue(Waits.until(() -> friendsOfSignedIn().contains("u1001")));

        SignIn.as(SignIn.ZHANG);
        assertTrue(friendsOfSignedIn().contains("u1002"));
        // The new friend is in the address book's friends tab
        com.elviro.annetconsultation.activity.addressbook.AddressBookActivity book = addressBook();
        // the friend's IM profile carries the name the platform keeps; her row opens her details
        UserDetailActivity friend = fromBookRow(book, "李娜", UserDetailActivity.class);
        assertEquals("u1002", ((com.elviro.annetconsultation.bean.UserBaseInfoBean) friend.getIntent().getSerializableExtra("user")).getUserId());
        // she has no face picture: her page shows the default face
        Waits.onScreen(friend.findViewById(R.id.iv_user_face_image));
        Button chat = friend.findViewById(R.id.btn_add_to_address_book);
        assertEquals("发消息", chat.getText().toString());
        Waits.tap(chat);
        Intent next = shadowOf(friend).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1002", next.getStringExtra("sessionId"));

        // the hospital contacts tab: a hospital's row opens its colleagues
        Waits.tapTab(book.findViewById(R.id.tb_address_book_tab), 2);
        Waits.tap(row(book.findViewById(R.id.rv_org_select), "第一人民医院"));
        com.elviro.annetconsultation.activity.OrgFriendListNewActivity colleagues = Robolectric.buildActivity(
                com.elviro.annetconsultation.activity.OrgFriendListNewActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        row(colleagues.findViewById(R.id.rv_friends_list), "刘强");
        // The address book's search finds her by her name
        Waits.tap(book.findViewById(R.id.iv_top_bar_search));
        com.elviro.annetconsultation.activity.SearchActivity search = Robolectric.buildActivity(
                com.elviro.annetconsultation.activity.SearchActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search_hospital)).setText("李");
        ListView found = search.findViewById(R.id.lv_search_hospital);
        assertTrue(Waits.until(() -> com.elviro.annetconsultation.consult.ListsTest.shows(found, "李娜")));
    }

    /** A group made by the app's create call; its info screen quits it. */
    @Test
    public void quitGroupFromItsInfo() {
        SignIn.as(SignIn.ZHANG);
        com.elviro.annetconsultation.tencent.TencentImManager.createPrivateGroup("查房群",
                new java.util.HashSet<>(java.util.Collections.singletonList("u1002")));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // the address book's 群聊 tab: the group's row opens its chat, whose title bar opens the group's info
        com.elviro.annetconsultation.activity.addressbook.AddressBookActivity book = addressBook();
        Waits.tapTab(book.findViewById(R.id.tb_address_book_tab), 1);
        Clinic.tap(book.findViewById(R.id.group_list_list_view), "查房群");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        Waits.tap(chat.findViewById(R.id.iv_group_info));
        com.elviro.annetconsultation.activity.GroupInfoActivity info = Robolectric.buildActivity(
                com.elviro.annetconsultation.activity.GroupInfoActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // 全部群成员 lists the members: me and 李娜
        android.widget.GridView grid = info.findViewById(R.id.gv_group_member);
        row(grid, "李娜");
        Waits.tap(info.findViewById(R.id.ll_group_all_member));
        Intent all = shadowOf(info).getNextStartedActivity();
        assertEquals(4, all.getIntExtra("mode", 0));
        assertEquals(2, ((List<?>) all.getSerializableExtra("list")).size());
        Waits.tap(info.findViewById(R.id.btn_group_quit));
        android.widget.PopupWindow sheet = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Waits.tap(sheet.getContentView().findViewById(R.id.btn_delete_friend));
        assertTrue(Waits.until(info::isFinishing));
        assertEquals(info.getString(R.string.quit_group_chat_success), SignIn.toast());
    }

    @Test
    public void addFriend_emptyAndSelfRefused() {
        SignIn.as(SignIn.ZHANG);
        AddFriendActivity add = next(messagesTab(), R.id.messages_tv_add_friend, AddFriendActivity.class);
        add.findViewById(R.id.rl_result).performClick();
        assertEquals(add.getString(R.string.annet_input_not_empty), SignIn.toast());
        ((EditText) add.findViewById(R.id.et_phone)).setText(SignIn.ZHANG);
        Waits.tap(add.findViewById(R.id.rl_result));
        assertEquals(add.getString(R.string.not_add_self), SignIn.toast());
        assertNotNull(add);
    }

    /** The Messages tab's group chat entry, 机构好友, the hospital, two colleagues picked: they and I are the new group. */
    @Test
    public void groupFromOrganisationColleagues() {
        SignIn.as(SignIn.ZHANG);
        com.elviro.annetconsultation.activity.SelectGroupMemberActivity select = next(messagesTab(), R.id.messages_tv_group_chat,
                com.elviro.annetconsultation.activity.SelectGroupMemberActivity.class);
        Waits.tap(select.findViewById(R.id.ll_org_friends));
        Intent toOrgs = shadowOf(select).getNextStartedActivity();
        com.elviro.annetconsultation.activity.OrgFriendActivity orgs = Robolectric.buildActivity(
                com.elviro.annetconsultation.activity.OrgFriendActivity.class, toOrgs).setup().get();
        Clinic.tap(orgs.findViewById(R.id.lv_org_select), "第一人民医院");
        Intent toColleagues = shadowOf(orgs).getNextStartedActivity();
        com.elviro.annetconsultation.activity.OrgFriendListNewActivity colleagues = Robolectric.buildActivity(
                com.elviro.annetconsultation.activity.OrgFriendListNewActivity.class, toColleagues).setup().get();
        Waits.tap(row(colleagues.findViewById(R.id.rv_friends_list), "刘强"));
        // 王芳 is picked through the colleagues' search, whose 确定 hands the picks back
        Waits.tap(colleagues.findViewById(R.id.ll_contacts_search));
        Intent toSearch = shadowOf(colleagues).getNextStartedActivity();
        com.elviro.annetconsultation.activity.searchorg.SearchOrgActivity search = Robolectric.buildActivity(
                com.elviro.annetconsultation.activity.searchorg.SearchOrgActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.et_search_org)).setText("王");
        Clinic.tap(search.findViewById(R.id.lv_search_org), "王芳");
        Waits.tap(search.findViewById(R.id.tv_search_ok));
        shadowOf(colleagues).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Waits.tap(colleagues.findViewById(R.id.tv_basehead_right_text));
        shadowOf(orgs).receiveResult(toColleagues, shadowOf(colleagues).getResultCode(), shadowOf(colleagues).getResultIntent());
        shadowOf(select).receiveResult(toOrgs, shadowOf(orgs).getResultCode(), shadowOf(orgs).getResultIntent());
        assertTrue(Waits.until(select::isFinishing));

        Intent chat = shadowOf(select).getNextStartedActivity();
        List<String> members = new ArrayList<>();
        com.tencent.TIMGroupManager.getInstance().getGroupMembers(chat.getStringExtra("sessionId"), new TIMValueCallBack<List<com.tencent.TIMGroupMemberInfo>>() {
            public void onError(int code, String desc) { }
            public void onSuccess(List<com.tencent.TIMGroupMemberInfo> list) {
                for (com.tencent.TIMGroupMemberInfo m : list) members.add(m.getUser());
            }
        });
        assertTrue(Waits.until(() -> members.size() == 3));
        assertTrue(members.toString(), members.containsAll(java.util.Arrays.asList("u1001", "u1005", "u1006")));
    }

    /**
     * The Messages tab's group chat entry: contacts picked, the group is made in IM and its chat opens.
     * Right after a sign-in (sign-out empties the local contacts), without 通讯录 opened, it lists the friends.
     */
    @Test
    public void groupMadeFromPickedContacts() {
        befriend();
        // 张伟 signs in, takes the news that 李娜 accepted, and signs out
        SignIn.as(SignIn.ZHANG);
        ChatTest.signOut();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // the services earlier sign-ins started ran in their sessions
        while (shadowOf(app).getNextStartedService() != null) { }
        SignIn.as(SignIn.ZHANG);
        // the system runs the service the IM sign-in started, as a phone's does
        assertTrue("a service started", Waits.until(() -> shadowOf(app).peekNextStartedService() != null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(com.elviro.annetconsultation.tencent.IMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(com.elviro.annetconsultation.tencent.IMIntentService.class, started).create().handleIntent().destroy();
        com.elviro.annetconsultation.activity.SelectGroupMemberActivity select = next(messagesTab(), R.id.messages_tv_group_chat,
                com.elviro.annetconsultation.activity.SelectGroupMemberActivity.class);
        android.widget.ExpandableListView contacts = select.findViewById(R.id.edlv);
        android.widget.ExpandableListAdapter adapter = contacts.getExpandableListAdapter();
        row(contacts, "李娜");
        Waits.tap(contacts.getChildAt(contacts.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 0)) - contacts.getFirstVisiblePosition()).findViewById(R.id.ll_net_friend_item));
        Waits.tap(select.findViewById(R.id.tv_basehead_right_text));
        assertTrue(Waits.until(select::isFinishing));

        Intent chat = shadowOf(select).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        String groupId = chat.getStringExtra("sessionId");
        List<String> members = new ArrayList<>();
        com.tencent.TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<com.tencent.TIMGroupMemberInfo>>() {
            public void onError(int code, String desc) { }
            public void onSuccess(List<com.tencent.TIMGroupMemberInfo> list) {
                for (com.tencent.TIMGroupMemberInfo m : list) members.add(m.getUser());
            }
        });
        assertTrue(Waits.until(() -> members.size() == 2));
        assertTrue(members.containsAll(java.util.Arrays.asList("u1001", "u1002")));
        // the group's chat shows its messages and input, nothing of a referral or consultation
        ChatActivity group = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        ChatTest.showsOnlyMessagesAndInput(group);
        ChatTest.send(group, "大家好");
        ListView list = group.findViewById(R.id.prlv_chatting);
        assertTrue(Waits.until(() -> ChatTest.shows(list, "大家好")));
    }

    /**
     * 网络专家: the doctor-union list opened with the intent SelectGroupMemberActivity's ll_union_expert
     * builds, not for a consultation (that entry shows only in modes 1 and 6, which no caller passes, as
     * the code has it): 李娜's row, tapped where the list lays it out, opens her page.
     */
    @Test
    public void unionExpertRowOpensTheExpertsPage() {
        android.app.Activity union = com.elviro.annetconsultation.consult.ConsultTest.union(false);
        ListView experts = union.findViewById(R.id.lv_docor_union_list);
        // the stand-in's two experts; the list lays out as many rows as its room takes
        assertTrue(Waits.until(() -> experts.getAdapter() != null && experts.getAdapter().getCount() == 2));
        assertEquals("王芳", ((com.elviro.annetconsultation.bean.ExpertBean) experts.getAdapter().getItem(1)).getName());
        Waits.tap(row(experts, "李娜").findViewById(R.id.ll_doctor_union_item));
        UserDetailActivity page = com.elviro.annetconsultation.media.Media.next(UserDetailActivity.class);
        com.elviro.annetconsultation.bean.DetailUserBean her = new com.elviro.annetconsultation.bean.DetailUserBean(page.getIntent().getSerializableExtra("user"));
        assertEquals("u1002", her.getUserId());
        assertEquals("李娜", her.getName());
    }
}
