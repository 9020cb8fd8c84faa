/*
 * Tracks room members in one static list shared by all callers and maps them to video views.
 * addMember skips ids already present and gives the local user view 3. bindMemberView later binds
 * a free AVRootView slot to a known member and stores that slot on the Member.
 */
package com.elviro.annetconsultation.tencent.ilive;

import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.Logger;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.ArrayList;
import java.util.Iterator;

public class MemberManager {
    private static MemberManager instance;
    /**
     * Created lazily by initMemberList; the add, remove and get-list methods re-create it if it is
     * null before using it.
     */
    public static ArrayList<Member> members;

    public static MemberManager getInstance() {
        if (instance == null) {
            synchronized (MemberManager.class) {
                instance = new MemberManager();
                initMemberList();
            }
        }
        return instance;
    }

    public static void initMemberList() {
        if (members == null) {
            members = new ArrayList<>();
        }
    }


    /**
     * Compares using equals on the stored id, so a null userId never matches.
     */
    private boolean containsMember(String userId) {
        for (Member member : members) {
            if (member.getId().equals(userId)) {
                return true;
            }
        }
        return false;
    }


    public ArrayList<Member> getMembers() {
        if (members == null) {
            initMemberList();
        }
        return members;
    }


    public ArrayList<Member> removeMember(String memberId) {
        Logger.logText("成员离开房间：" + memberId);
        if (members == null) {
            initMemberList();
        }
        Iterator<Member> iterator = members.iterator();
        while (iterator.hasNext()) {
            // Removes every entry with this id, not only the first one.
            if (iterator.next().getId().equals(memberId)) {
                iterator.remove();
            }
        }
        return members;
    }

    //mId 为腾讯 id
    public ArrayList<Member> addMember(String memberId) {
        Logger.logText("成员加入房间：" + memberId);
        if (members == null) {
            initMemberList();
        }
        // Duplicate ids are ignored, so adding the same id twice leaves a single entry and returns
        // the unchanged list.
        if (!containsMember(memberId)) {
            Member member = new Member();
            member.setId(memberId);
            //本地成员使用3号画面
            if (memberId.equals(UserSession.getUserId())) {
                member.setSelf(true);
                member.setViewIndex(3);
            } else {
                member.setSelf(false);
            }
            members.add(member);
        }
        return members;
    }

    public Member getMember(String id) {
        if (containsMember(id)) {
            for (Member member : members) {
                if (member.getId().equals(id)) {
                    return member;
                }
            }
        }
        return null;
    }

    /**
     * 给rootView设置一个小画面，用于显示成员的视频
     */
    public void bindMemberView(String mId, AVRootView mRootView) {
        if (mId != null && mRootView != null) {
            if (containsMember(mId)) {
                // Binds only when this id has no video view of type 1 yet, so calling again for
                // the same member keeps its existing slot.
                if (mRootView.getUserAvVideoView(mId, 1) == null) {
                    // The slot chosen by findValidViewIndex is stored on the Member, so its view
                    // index matches the binding.
                    int index = mRootView.findValidViewIndex();
                    mRootView.bindIdAndView(index, 1, mId, true);
                    getMember(mId).setViewIndex(index);
                }
            }

        }
    }
}
