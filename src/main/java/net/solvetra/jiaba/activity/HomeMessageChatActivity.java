/*
 * Hosts a HomeMessageChatFragment for a single chat. It reads the peer or group id, title and chat
 * type from the intent extras and passes those same extras to the fragment as its arguments. A
 * static activityInstance points at the live screen from onCreate until onDestroy. A new intent
 * for a different id finishes this screen and starts a fresh one; back also tells the fragment and
 * returns to HomeActivity when this is the only activity.
 */
package net.solvetra.jiaba.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.hyphenate.util.EasyUtils;

import net.solvetra.jiaba.R;
import net.solvetra.jiaba.fragment.HomeMessageChatFragment;

/**
 * 聊天界面
 */
public class HomeMessageChatActivity extends BaseEaseActivity {
	/**
	 * Static handle to the running chat screen, set in onCreate and cleared in onDestroy unless a
	 * newer chat screen has taken it over.
	 */
	public static HomeMessageChatActivity activityInstance;
	private HomeMessageChatFragment chatFragment;
	String toChatUserName;
	String toChatUserNickname;
	int chatType;
	private Toolbar toolbar;
	private FragmentManager fragmentManager=null;
	private TextView mTitleTv =  null;
    private boolean isFromHomePage = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_message_chat);
		activityInstance = this;
        Bundle bundle=getIntent().getExtras();
		//get user id or group id
		toChatUserName = bundle.getString("userId");
		toChatUserNickname =bundle.getString("ta_nick_name");
		chatType = bundle.getInt("chatType");
		initView();
		super.initToolbar(true);
	}
	private void initView(){
		// 初始化标题
		mTitleTv = (TextView)findViewById(R.id.tv_title);
		mTitleTv.setText(toChatUserNickname);
		chatFragment = new HomeMessageChatFragment();
		// The fragment gets the full extras bundle, including userId, chatType, nick_name and
		// header_url.
		chatFragment.setArguments(getIntent().getExtras());
		fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.container,chatFragment).commit();

	}

    /**
     * This overload sets neither chatType nor ta_nick_name, so onCreate reads chatType as 0 and
     * the title gets no nickname.
     */
    public static void actionStart(Context context, String partenerid, String partenerUsername, String partenerAvatarUrl){
        Intent i = new Intent(context, HomeMessageChatActivity.class);
        i.putExtra("userId",partenerid);
        i.putExtra("nick_name",partenerUsername);
        i.putExtra("header_url",partenerAvatarUrl);
        context.startActivity(i);
    }
	public static void actionStart(Context context,Bundle bundle){
		Intent i = new Intent(context, HomeMessageChatActivity.class);
		i.putExtras(bundle);
		context.startActivity(i);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// enter the new chat page
		String username = intent.getStringExtra("userId");
		// Same chat target keeps this screen; a different one finishes it and restarts with the
		// new intent, so only one chat is shown at a time.
		if (toChatUserName.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		chatFragment.onBackPressed();
		// When this is the only activity left in the task, HomeActivity is started so back ends on
		// the home screen.
		if (EasyUtils.isSingleActivity(this)) {
		    Intent intent = new Intent(HomeMessageChatActivity.this, HomeActivity.class);
            startActivity(intent);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityInstance == this) {
			activityInstance = null;
		}
	}
	
	public String getToChatUserName(){
	    return toChatUserName;
	}
}
