/*
 * Shows two lists of likes as tabs, swapping between two HomeMessageLikeFragment instances in one
 * container as a radio group changes. Setup finds the views, registers the tab listener and then
 * checks the first tab, which builds the first fragment through onCheckedChanged. Opening the
 * screen also marks the stored like conversation as read and resets the helper's like count and
 * pending uid list. Each fragment is created once, given its tag argument, and after that is only
 * hidden or shown.
 */
package net.solvetra.jiaba.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.List;

import net.solvetra.jiaba.R;
import net.solvetra.jiaba.fragment.HomeMessageLikeFragment;
import net.solvetra.jiaba.huanxin.HuanXinHelper;
import net.solvetra.jiaba.utils.SettingsPreferenceHelper;

public class HomeMessageLikeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private TextView mTitleTv = null;

    /**
     * Assigned in initView before the first tab is checked, because onCheckedChanged begins a
     * transaction with it.
     */
    private FragmentManager fragmentManager = null;
    private HomeMessageLikeFragment likedFragment;// "谁喜欢我" Fragment
    private HomeMessageLikeFragment likeFragment;// "我喜欢" Fragment
    private ImageView likedDivideIv, likeDivideIv;
    private RadioGroup mCategoryRg;
    private RadioButton likedRb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_message_like);
        initView();
    }

    private void initView() {
        initToolbar(true);

        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setText(getTitleText());

        fragmentManager = getFragmentManager();

        likedDivideIv = (ImageView) findViewById(R.id.iv_divide_like_me);
        likeDivideIv = (ImageView) findViewById(R.id.iv_divide_i_like);

        mCategoryRg = (RadioGroup) findViewById(R.id.rg_category);
        // The listener must be registered before setChecked below, so that checking the first tab
        // runs onCheckedChanged and adds the first fragment when the screen opens.
        mCategoryRg.setOnCheckedChangeListener(this);
        likedRb = (RadioButton) findViewById(R.id.rb_like_me);
        likedRb.setChecked(true);

        // The conversation id is read from preferences with an empty default; the read-marking and
        // resets happen only when a conversation comes back for that id.
        String hxLikeId = SettingsPreferenceHelper.getIntance().getString("system_huanxin_liked_id", "");
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(hxLikeId);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
            HuanXinHelper.getInstance().setLikeUserCount(0);

            // The helper's list is cleared in place and then set back on the helper.
            List<String> likeUserUidsTemp = HuanXinHelper.getInstance().getLikeUserUidsTemp();
            likeUserUidsTemp.clear();
            HuanXinHelper.getInstance().setLikeUserUidsTemp(likeUserUidsTemp);
        }
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, HomeMessageLikeActivity.class);
        context.startActivity(intent);
    }

    protected String getTitleText() {
        return getResources().getString(R.string.home_message_like_title);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each switch hides whichever fragments exist before adding or showing the selected one,
        // so only one is visible at a time.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragment(transaction);

        // A bundle is built on every switch but is attached only when a fragment is first created;
        // tag 1 goes to the rb_like_me tab and tag 2 to rb_i_like.
        Bundle bundle = new Bundle();

        switch (checkedId) {
            case R.id.rb_like_me:
                likeDivideIv.setVisibility(View.INVISIBLE);
                likedDivideIv.setVisibility(View.VISIBLE);
                bundle.putInt("tag", 1);
                if (likedFragment == null) {
                    likedFragment = new HomeMessageLikeFragment();
                    likedFragment.setArguments(bundle);
                    transaction.add(R.id.fl_content, likedFragment);
                } else {
                    transaction.show(likedFragment);
                }
                break;
            case R.id.rb_i_like:
                likeDivideIv.setVisibility(View.VISIBLE);
                likedDivideIv.setVisibility(View.INVISIBLE);
                bundle.putInt("tag", 2);
                if (likeFragment == null) {
                    likeFragment = new HomeMessageLikeFragment();
                    likeFragment.setArguments(bundle);
                    transaction.add(R.id.fl_content, likeFragment);
                } else {
                    transaction.show(likeFragment);
                }
                break;
            // An unknown id still commits the transaction, which then only hides.
            default:
                break;
        }

        transaction.commit();
    }

    private void hideAllFragment(FragmentTransaction fragmentTransaction) {
        if (likeFragment != null) {
            fragmentTransaction.hide(likeFragment);
        }
        if (likedFragment != null) {
            fragmentTransaction.hide(likedFragment);
        }
    }
}
