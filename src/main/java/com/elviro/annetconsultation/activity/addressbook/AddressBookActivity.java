/*
 * Hosts the contacts screen: a top bar with back, search and add buttons sits over a ViewPager of
 * three fragments linked to a fixed TabLayout. onCreate inflates the layout. initViews then wires
 * the listeners and builds the parallel fragment and title lists that feed one FragmentTabAdapter.
 * Finally the status bar is made transparent and the top bar is padded down to clear it.
 */
package com.elviro.annetconsultation.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.SearchActivity;
import com.elviro.annetconsultation.adapter.FragmentTabAdapter;
import com.elviro.annetconsultation.fragment.friendaddress.FriendAddressFragment;
import com.elviro.annetconsultation.fragment.groupchataddress.GroupChatFragment;
import com.elviro.annetconsultation.fragment.organizationfriendsaddress.OrganizationFriendsFragment;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.StatusBarUtil;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class AddressBookActivity extends MVPBaseActivity<AddressBookView, Object> implements AddressBookView, View.OnClickListener {
  private ImageView leftImage, searchImage, addImage;
  private TextView titleText;
  private ViewPager viewPager;
  private FragmentTabAdapter pagerAdapter;
  private TabLayout tabLayout;
  private View topView;
  /**
   * Fragments and titles are parallel lists: the fragment at index i is the page whose tab shows
   * the title at index i, so any addition must keep both in the same order.
   */
  private List<Fragment> fragments = new ArrayList<>();
  private List<String> titles = new ArrayList<>();

  private void initViews() {
    topView = findViewById(R.id.top_view);
    leftImage = findViewById(R.id.iv_top_bar_left);
    titleText = findViewById(R.id.tv_top_bar_title);
    searchImage = findViewById(R.id.iv_top_bar_search);
    addImage = findViewById(R.id.iv_top_bar_add);
    tabLayout = findViewById(R.id.tb_address_book_tab);
    viewPager = findViewById(R.id.vp_address_book);

    leftImage.setOnClickListener(this);
    titleText.setOnClickListener(this);
    searchImage.setOnClickListener(this);
    addImage.setOnClickListener(this);

    // Fixed mode spreads the three tabs across the full width instead of letting them scroll.
    tabLayout.setTabMode(TabLayout.MODE_FIXED);

    fragments.add(new FriendAddressFragment());
    fragments.add(new GroupChatFragment());
    fragments.add(new OrganizationFriendsFragment());

    titles.add("好友");
    titles.add("群聊");
    titles.add("医院联系人");

    // Because of the null check, a second initViews call would reuse the first adapter rather than
    // build another.
    if (pagerAdapter == null) {
      pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
    }

    // A limit of 2 with three pages keeps every page alive, so switching tabs never destroys a
    // fragment's view.
    viewPager.setOffscreenPageLimit(2);
    viewPager.setAdapter(pagerAdapter);
    // Called after setAdapter so the tabs are created from the adapter's pages and their titles.
    tabLayout.setupWithViewPager(viewPager);
  }

  @Override
  public void onClick(View v) {
    Intent intent;
    // The title text is registered as a listener but has no case, so tapping it falls to default
    // and does nothing.
    switch (v.getId()) {
      case R.id.iv_top_bar_left: {
        finish();
        break;
      }
      // Search and add start the same SearchActivity and differ only in the fromActivity extra
      // they pass along.
      case R.id.iv_top_bar_search: {
        intent = new Intent(this, SearchActivity.class);
        intent.putExtra("fromActivity", "TabContactsFragment");
        startActivity(intent);
        break;
      }
      case R.id.iv_top_bar_add: {
        intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("fromActivity", "NewFriendActivity");
        startActivity(intent);
        break;
      }
      default:
        break;
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_address_book);
    // initViews must follow setContentView, since every findViewById inside it reads the inflated
    // layout.
    initViews();
    boolean setStatusBarTransparent = StatusBarUtil.setStatusBarTransparent(this, true);
    // Padding is added only when the bar really became transparent, so the top bar is not pushed
    // down under an opaque status bar.
    if (setStatusBarTransparent) {
      StatusBarUtil.setTopPadding(this, topView);
    }
  }
}
